/*
 * Drives LogonPlugin end to end through the console stubs. Start wipes the account file and brings
 * up one plugin. Run feeds typed lines to etc.getServer().Handle and returns everything printed,
 * and each test asserts on that text and on LogonPlugin.vPlayers. The plugin, server, listeners
 * and accounts are static and outlive each test, and the tests fix no run order, so each test uses
 * its own name prefix. Server.vInventories also keeps each name's inventory across quit and join.
 */
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// Drives the plugin as the console host does: each line is typed by a player, the answer is what the host prints.
public class LogonPluginTest{

	static LogonPlugin vPlugin = new LogonPlugin();

	@BeforeAll
	static void Start(){
		// Starts from an empty account store; delete just returns false when the file is absent.
		new File("Account/Accounts.db").delete();
		vPlugin.enable();
		vPlugin.initialize();
	}

	static String Run(String... _Lines){
		PrintStream gOut = System.out;
		ByteArrayOutputStream gBytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(gBytes, true));
		try{
			for(String gLine : _Lines)
				etc.getServer().Handle(gLine);
		} finally{
			// Restored in finally so an exception from a line, such as a bad number in give,
			// doesn't leave System.out captured for later tests.
			System.setOut(gOut);
		}
		// The PrintStream and toString both use the default charset, so the § in printed messages
		// compares equal to the literals.
		return gBytes.toString();
	}

	@Test
	void registerCreatesAccountAndChecksNick(){
		// Reg is 3 chars and Reg45678901234567 is 17, both outside 4-16; Reg-1 and ____ have a
		// valid length but a character outside [0-9a-zA-Z]. Reg1 break sits between the
		// registrations to check that registering also unlocks the player.
		String gOut = Run("Reg1 join", "Reg1 /Register pw", "Reg1 break", "Reg1 /Register pw",
				"Reg join", "Reg /Register pw", "Reg45678901234567 join", "Reg45678901234567 /Register pw",
				"Reg-1 join", "Reg-1 /Register pw", "____ join", "____ /Register pw", "Reg2 join", "Reg2 /Register pw");
		assertTrue(gOut.contains("Reg1 <- §2Success! Create Account!"));
		assertTrue(gOut.contains("Reg1 break: done"));
		assertTrue(gOut.contains("Reg1 <- §cAccount \"Reg1\" already!"));
		assertTrue(gOut.contains("Reg <- §cNick 4-16 chars."));
		assertTrue(gOut.contains("Reg45678901234567 <- §cNick 4-16 chars."));
		assertTrue(gOut.contains("Reg-1 <- §cNick [0-9a-zA-Z]."));
		assertFalse(LogonPlugin.vPlayers.containsKey("Reg-1"));
		assertTrue(gOut.contains("____ <- §cNick [0-9a-zA-Z]."));
		assertFalse(LogonPlugin.vPlayers.get("Reg1").vPassword.equals(LogonPlugin.vPlayers.get("Reg2").vPassword));
	}

	@Test
	void loginChecksPasswordAndGivesRights(){
		// op records Log1 as admin before it joins. A bad /Login kicks, and the stub's kick calls
		// Server.Leave, so Log1 joins again from another address; /Player before login must be
		// unknown even for an op.
		String gOut = Run("Log1 op", "Log1 join", "Log1 /Register pw", "Log1 quit",
				"Log1 join 127.0.0.7", "Log1 /Login bad", "Log1 join 127.0.0.18", "Log1 /Player IP Log1",
				"Log1 /Login pw", "Log1 quit", "Log1 join", "Log1 /Login pw", "Log1 /Player IP Log1", "Log1 /Player FIP Log1");
		assertTrue(gOut.contains("Log1 kicked: §cBad Password"));
		assertTrue(gOut.contains("Log1 <- Unknown command"));
		assertTrue(gOut.contains("Log1 <- §2Welcome! Log1"));
		assertTrue(gOut.contains("Log1 <- §6IP : 127.0.0.18 127.0.0.1\n"));
		assertTrue(gOut.contains("Log1 <- §6FAIL IP : 127.0.0.7\n"));
	}

	@Test
	void accountsAndHiddenItemsSurviveReload() throws Exception{
		// give 3 64 puts item 3, amount 64, in the first empty slot, 0; the rejoin leaves Per1
		// online but not logged in when the plugin is disabled.
		Run("Per1 join", "Per1 /Register pw", "Per1 give 3 64", "Per1 quit", "Per1 join");
		vPlugin.disable();
		// Cleared so the accounts seen after enable must come from Accounts.db.
		LogonPlugin.vPlayers.clear();
		// Appends a hand-written record for Old1 in the file's line format, whose password is
		// expected to be pw.
		Files.write(Paths.get("Account/Accounts.db"), "Old1:A:8fe4c11451281c094a6578e6ddbf5eed:A:\r\n".getBytes(), StandardOpenOption.APPEND);
		vPlugin.enable();
		String gOut = Run("Per1 inv", "Per1 join", "Per1 /Login pw", "Per1 inv", "Old1 join", "Old1 /Login pw");
		// disable is expected to have taken Per1 off the server, so the first line finds no such
		// player.
		assertTrue(gOut.startsWith("Per1 is not online"));
		assertTrue(gOut.contains("Per1 <- §2Welcome! Per1"));
		assertTrue(gOut.contains("Per1 holds: 3 x64 (slot 0)"));
		assertTrue(gOut.contains("Old1 <- §2Welcome! Old1"));
	}

	@Test
	void passChangesOnlyWhenLoggedInWithOldPassword(){
		// The /Pass new other after rejoining comes before login; /Login new then succeeding shows
		// it left the password unchanged.
		String gOut = Run("Pas1 join", "Pas1 /Register old", "Pas1 /Pass bad new", "Pas1 /Pass old new",
				"Pas1 quit", "Pas1 join", "Pas1 /Pass new other", "Pas1 /Login new");
		assertTrue(gOut.contains("Pas1 <- §cBad Password!"));
		assertTrue(gOut.contains("Pas1 <- §2Password has been changed."));
		assertTrue(gOut.contains("Pas1 <- §2Welcome! Pas1"));
	}

	@Test
	void lockedDownUntilLogin(){
		Run("Loc1 join", "Loc1 /Register pw", "Loc1 give 3 64", "Loc1 quit", "Loc1 join");
		String[] gActions = {"Loc1 inv", "Loc1 break", "Loc1 place", "Loc1 open", "Loc1 chat hello", "Loc1 move 5 6 7"};
		String gOut = Run(gActions);
		assertTrue(gOut.contains("Loc1 holds: nothing"));
		assertTrue(gOut.contains("Loc1 break: cancelled\nLoc1 place: cancelled\nLoc1 open: cancelled"));
		assertFalse(gOut.contains("<Loc1> hello"));
		// The stub prints the location after the PLAYER_MOVE hook, so 0.0 0.0 0.0 means Loc1 was
		// sent back to where it stood.
		assertTrue(gOut.contains("Loc1 at 0.0 0.0 0.0"));
		Run("Loc1 /Login pw");
		gOut = Run(gActions);
		assertTrue(gOut.contains("Loc1 holds: 3 x64 (slot 0)"));
		assertTrue(gOut.contains("Loc1 break: done\nLoc1 place: done\nLoc1 open: done"));
		assertTrue(gOut.contains("<Loc1> hello"));
		assertTrue(gOut.contains("Loc1 at 5.0 6.0 7.0"));
	}

	@Test
	void secondJoinOfLoggedInNameIsKicked(){
		// The second join is refused at LOGINCHECK and Handle returns without creating a Player,
		// so the first Onl1 stays online and its break goes through.
		String gOut = Run("Onl1 join", "Onl1 /Register pw", "Onl1 join", "Onl1 break");
		assertTrue(gOut.contains("Onl1 kicked: §cPlayer is Online!\nOnl1 break: done"));
	}

	@Test
	void adminManagesAccounts(){
		// Tops accounts up to 15 with blank Bulk entries so the admin's list needs a second page;
		// each key uses the current size, which grows by one per put.
		while(LogonPlugin.vPlayers.size() < 15)
			LogonPlugin.vPlayers.put("Bulk"+LogonPlugin.vPlayers.size(), new LogonPlayer(""));
		String gOut = Run("Adm1 op", "Adm1 join", "Adm1 /Register pw", "Usr1 join", "Usr1 /Register pw",
				"Usr1 /Player list", "Adm1 /Player list", "Adm1 /Player password Usr1 new", "Adm1 /Player password Nobody new",
				"Usr1 quit", "Usr1 join", "Usr1 /Login new", "Adm1 /Player delete Usr1",
				"Adm1 /Player delete Usr1", "Adm1 /Player bogus");
		assertTrue(gOut.contains("Usr1 <- Unknown command"));
		assertTrue(gOut.contains("Adm1 <- §2USERS : Page : 1/2"));
		assertTrue(gOut.contains("§aUsr1 "));
		// The \n makes the two answers consecutive: the change for Usr1, then the error for
		// Nobody.
		assertTrue(gOut.contains("Adm1 <- §2Password has been changed.\nAdm1 <- §2Error not egxist Account"));
		assertTrue(gOut.contains("Usr1 <- §2Welcome! Usr1"));
		assertTrue(gOut.contains("Adm1 <- §2Account delete."));
		assertTrue(gOut.contains("Adm1 <- §2Error not egxist Account"));
		assertTrue(gOut.contains("Adm1 <- §2/Player <OPTION>"));
		assertFalse(LogonPlugin.vPlayers.containsKey("Usr1"));
	}
}
