/*
 * Keeps accounts in a static map keyed by player name. The map is loaded from Account/Accounts.db
 * on enable and rewritten in full by Save. Save runs on disable, on registration and on a player's
 * own password change. A listener registered in initialize handles /Login, /Register, /Pass and
 * the admin /Player commands. On join a player is stripped of rights, and their inventory is
 * stashed in the account and cleared. /Login checks the password, restores the stashed items and
 * copies permissions from the server data source. Until status exceeds 1, the block, inventory and
 * chat hooks return true and moves are undone.
 */
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Scanner;
import java.util.Timer;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class LogonPlugin extends Plugin{

	static final Logger vLog = Logger.getLogger("Minecraft");	
	/**
	 * Static, so it is shared by the listener and survives disable and enable within one run.
	 */
	static HashMap<String,LogonPlayer>vPlayers = new HashMap<String,LogonPlayer>();
	/**
	 * Used by /Register to require a name made only of ASCII letters and digits.
	 */
	static Pattern vZnaki = Pattern.compile("[0-9a-zA-Z]+");
	static Timer vTimer = new Timer();

	public void enable() {
			vLog.info("[LogonPlugin] Enable  Success.");
			vLog.info("[LogonPlugin] Load Start.");
			// The path is relative to the working directory. A missing file leaves the map empty
			// until the first Save creates it.
			File gFile = new File("Account/Accounts.db");
			if(!gFile.exists()){
				vLog.info("[LogonPlugin] Load Error - File");
				return;
			}
			Scanner gReader = null;
				try {
					gReader = new Scanner(gFile);
					while(gReader.hasNextLine()){
			
					String gLine = gReader.nextLine();
					if(!gLine.contains(":A:"))
						continue;
						
						// Each line is name, password value and inventory joined by ":A:".
						// "Bob:A:ab$cd:A:" splits into only 2 parts, because split drops trailing
						// empty strings. An account saved with no items therefore reloads with
						// vItems empty.
						String[] gData = gLine.split(":A:");
						if(gData.length < 2)
							continue;
						LogonPlayer gPlayer = new LogonPlayer(gData[1].trim());
						if(gData.length == 3){
							// Inventory strings of 4 characters or fewer are ignored, which leaves
							// vItems as "".
							if(gData[2].length() > 4)
								gPlayer.vItems = gData[2];
						}
						// A later line with the same name replaces an earlier one.
						vPlayers.put(gData[0].trim(), gPlayer);

					}
					vLog.info("[LogonPlugin] Load Success");
					gReader.close();
				} catch (IOException e) {
					vLog.info("[LogonPlugin] - Error CATCH");
				}
	}
	
	public void disable() {
		vLog.info("[LogonPlugin] Disable Success.");
		vLog.info("[LogonPlugin] Save Start");
		
		// Saving happens before the kicks, so the file reflects the map as it stands while players
		// are still connected.
		Save();
			
			for(Player gPlayer : etc.getServer().getPlayerList()){
			gPlayer.kick("§cReload Plugin : Logon Plugin.");
			}
	}
	
	/**
	 * Deletes and recreates the file, then writes one CRLF-terminated line per map entry. Accounts
	 * removed from the map therefore disappear from the file.
	 */
	public void Save(){
		File gFolder = new File("Account");
		if(!gFolder.exists()){
			// A failed mkdir is only logged. createNewFile below then throws and the catch logs
			// the error.
			if(!gFolder.mkdir()){
				vLog.info("[LogonPlugin] Save Error - Create Forder");
			}
			}
				File gFile = new File("Account/Accounts.db");
				if(gFile.exists()){
					gFile.delete();
				}
				FileWriter gWriter = null;
					try {
						if(!gFile.createNewFile()){
							vLog.info("[LogonPlugin] Save Error - Create File");
						}
						gWriter = new FileWriter(gFile);
						if(!vPlayers.isEmpty()){
							for (String gName : vPlayers.keySet()){
								LogonPlayer gPlayer = vPlayers.get(gName);
								String gAccount = gName+":A:"+gPlayer.vPassword+":A:"+gPlayer.vItems;
								gWriter.flush();
								gWriter.write(gAccount+"\r\n");
							}  
							}
					vLog.info("[LogonPlugin] Save Success");
					gWriter.close();
				} catch (IOException e) {
					vLog.info("[LogonPlugin] Save Error CATCH");
				}
	}
	
	/**
	 * One listener instance receives all nine hooks at HIGH priority.
	 */
	public void initialize() {	
		LogonListener gListener = new LogonListener();
		PluginLoader gLoader = etc.getLoader();
		gLoader.addListener(PluginLoader.Hook.COMMAND, gListener, this, PluginListener.Priority.HIGH);
		gLoader.addListener(PluginLoader.Hook.LOGIN, gListener, this, PluginListener.Priority.HIGH);
		gLoader.addListener(PluginLoader.Hook.DISCONNECT, gListener, this, PluginListener.Priority.HIGH);
		gLoader.addListener(PluginLoader.Hook.LOGINCHECK  , gListener, this, PluginListener.Priority.HIGH);
		
		gLoader.addListener(PluginLoader.Hook.BLOCK_DESTROYED, gListener, this, PluginListener.Priority.HIGH);
		gLoader.addListener(PluginLoader.Hook.BLOCK_CREATED, gListener, this, PluginListener.Priority.HIGH);
		gLoader.addListener(PluginLoader.Hook.OPEN_INVENTORY, gListener, this, PluginListener.Priority.HIGH);
		gLoader.addListener(PluginLoader.Hook.PLAYER_MOVE, gListener, this, PluginListener.Priority.HIGH);
		gLoader.addListener(PluginLoader.Hook.CHAT, gListener, this, PluginListener.Priority.HIGH);
	}
	//--------------------------------------Object UTIL
	
	public LogonPlayer Get(String _Name){
			if(!vPlayers.isEmpty()){
				if(vPlayers.containsKey(_Name)){
				return vPlayers.get(_Name);
				}
			}
		return null;	
	}
	
	public boolean isLogin(String _Name){
		LogonPlayer gPlayer =Get(_Name);
		if(gPlayer != null){
			if(gPlayer.vStatus > 1){
				return true;
		}
		}
		return false;
	}
	
	/**
	 * Rebuilds the inventory from vItems. "3::64::0::0:I:" splits on ":I:" into "3::64::0::0",
	 * then on "::" into id 3, amount 64, slot 0, damage 0. setSlot receives fields 0, 1, 3 and 2
	 * in that order.
	 */
	public void GetInventory(Player _Player){
		LogonPlayer gPlayer =Get(_Player.getName());
		if(gPlayer != null){
			String gList = gPlayer.vItems;
			if(!gList.contains(":I:"))
				return;
			
			String[] gItems = gList.split(":I:");
			for(String gItem : gItems){
				if(gItem.contains("::")){
					String[] gData = gItem.split("::"); 
					// An entry must be longer than 6 characters. A minimal one such as
					// "1::1::0::0" has 10.
					if(gItem.length() > 6){
						_Player.getInventory().setSlot(Integer.parseInt(gData[0]),Integer.parseInt(gData[1]),Integer.parseInt(gData[3]), Integer.parseInt(gData[2]));
					}
				}
			}
			
			_Player.getInventory().update();
			}
		}
	
	/**
	 * Serializes every non-null item as id::amount::slot::damage followed by ":I:". An empty
	 * inventory gives "", which /Login and the next join treat as nothing stored.
	 */
	public void SetInventory(Player _Player){
		LogonPlayer gPlayer =Get(_Player.getName());
		if(gPlayer != null){
			Item[] gItems = _Player.getInventory().getContents().clone();
			String gList = "";
			if(gItems != null){
				for(Item gItem : gItems){
					if(gItem != null){
					gList += gItem.getItemId()+"::"+gItem.getAmount()+"::"+gItem.getSlot()+"::"+gItem.getDamage()+":I:";
				}
			}
			}
			gPlayer.vItems = gList;
			}
	}
	
	/**
	 * Copies admin, build, command, group and restriction settings from the data source's record
	 * when one exists. In either case the player is added to the "login" group.
	 */
	public void SetSource(Player _Player){
		if(etc.getDataSource().doesPlayerExist(_Player.getName())){
			Player gData = etc.getDataSource().getPlayer(_Player.getName());
			_Player.setAdmin(gData.isAdmin());
			_Player.setCanModifyWorld(gData.canBuild());
			_Player.setCommands(gData.getCommands());
			_Player.setGroups(gData.getGroups());
			_Player.setIgnoreRestrictions(gData.canIgnoreRestrictions());
		}
		_Player.addGroup("login");
	}
	
	public String GetPassword(String _Password){
		// The 16 random bytes become 32 hex digits with leading zeros kept, plus "$". The
		// two-argument overload then takes its salted branch.
		byte[] gSalt = new byte[16];
		new SecureRandom().nextBytes(gSalt);
		return GetPassword(_Password, String.format("%1$032x", new BigInteger(1, gSalt))+"$");
	}
	
	// _Hash is the stored password: "salt$key" from PBKDF2, or a bare MD5 from older account files.
	public String GetPassword(String _Password, String _Hash){
		
		try {
			// The text before the first "$" is the salt. Its characters' bytes in the platform
			// charset feed PBKDF2 with 600000 iterations and a 256-bit key. The result is "salt$"
			// plus 64 hex digits, the same shape as the stored value.
			if(_Hash.contains("$")){
				String gSalt = _Hash.substring(0, _Hash.indexOf("$"));
				PBEKeySpec gSpec = new PBEKeySpec(_Password.toCharArray(), gSalt.getBytes(), 600000, 256);
				byte[] gKey = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(gSpec).getEncoded();
				return gSalt+"$"+String.format("%1$064x", new BigInteger(1, gKey));
			}
			// Without "$", the value is unsalted MD5 as 32 lowercase hex digits.
			MessageDigest gCode = MessageDigest.getInstance("MD5");
			byte[] gBytes = _Password.getBytes();
			gCode.update(gBytes, 0, gBytes.length);
			BigInteger gID = new BigInteger(1, gCode.digest());
			return String.format("%1$032X", gID).toLowerCase(); 
			
		} catch (Exception e) {
			// Any exception yields an empty string.
			return "";
		}			
	}
	
	public class LogonListener extends PluginListener {
		
		/**
		 * Returns true for the four commands it owns, including when their arguments are missing.
		 * It returns false otherwise, so other handlers still see the command.
		 */
		public boolean onCommand(Player _Player, String[] _Split){
			
			String gName = _Player.getName();
			//-------------CONNECT--------------
			if(_Split[0].equalsIgnoreCase("/Login")){
			LogonPlayer gPlayer = Get(gName);	
				if(gPlayer != null){
				if(_Split.length > 1){
					// An already logged-in account ignores a second /Login.
					if(gPlayer.vStatus > 1)
						return true;
					
					String gPassword = GetPassword(_Split[1], gPlayer.vPassword.trim());
					// Recomputing with the stored salt, or with MD5 for a bare value, reproduces
					// the stored string when the password is right.
					if(gPassword.contains(gPlayer.vPassword.trim())){
						// Items are restored before vItems is cleared. The next join then sees an
						// empty string and stashes the inventory afresh.
						GetInventory(_Player);
						gPlayer.vStatus = 2;
						gPlayer.vItems = "";
						gPlayer.SetIP(_Player.getIP());
						SetSource(_Player);
						_Player.sendMessage("§2Welcome! "+gName);
					} 
					else {
						// A wrong password records the address in the failure list and kicks the
						// player.
						gPlayer.SetFIP(_Player.getIP(),gName);
						_Player.kick("§cBad Password");
					}
				}
				}
			return true;
			}
			//--------Set Password----------------
			if(_Split[0].equalsIgnoreCase("/Pass")){
			LogonPlayer gPlayer = Get(gName);	
			if(gPlayer != null){
			if(_Split.length > 2){
				// Needs old and new passwords and a logged-in account. The new value gets a fresh
				// salt and is saved at once.
				if(gPlayer.vStatus < 2)
					return true;
				String gPassword = GetPassword(_Split[1], gPlayer.vPassword.trim());
				
				if(gPassword.contains(gPlayer.vPassword.trim())){
					
					gPlayer.vPassword = GetPassword(_Split[2].trim());
					_Player.sendMessage("§2Password has been changed.");
					Save();
				} else {
					_Player.sendMessage("§cBad Password!");
				}
				
			}
			}
			return true;
			}
			//-------Registrator-----------------
			if(_Split[0].equalsIgnoreCase("/Register")){
			LogonPlayer gPlayer = Get(gName);
			if(gPlayer != null){ _Player.sendMessage("§cAccount \""+gName+"\" already!");}
			else {
				if(_Split.length > 1){
					Matcher gZnak = vZnaki.matcher(gName);	
					// Length is checked before characters. A 3-character name gets the length
					// message even if it has symbols.
					if(gName.length()<= 16 && gName.length()>= 4){
						if(!gZnak.matches()){	
							_Player.sendMessage("§cNick [0-9a-zA-Z].");
						} else {
					LogonPlayer nPlayer = new LogonPlayer(GetPassword(_Split[1].trim()));
					// A new account counts as logged in straight away and is written to disk.
					nPlayer.vStatus = 2;
					vPlayers.put(gName.trim(),nPlayer);
					SetSource(_Player);
					Save();
					_Player.sendMessage("§2Success! Create Account!");
					}
					} else {
						_Player.sendMessage("§cNick 4-16 chars.");
					}
				}
			}
			return true;
			}
			//-----------------ADMIN--------------------
			if(_Player.isAdmin() && _Split[0].equalsIgnoreCase("/Player")){
				if(_Split.length > 1 && _Split[1].equalsIgnoreCase("list")){
					int gPage = 0;
					if(_Split.length > 2){
						// The page argument is 0-based and must parse as an integer. With 40
						// accounts, "list 1" prints "Page : 2/3" ((40-1)/16+1 = 3) and shows
						// entries 16 to 31 in iteration order.
						gPage = Integer.parseInt(_Split[2].trim());
					}						
					int gSize = 0;
						if(vPlayers.keySet().isEmpty()){
							return true;
						}else 
						gSize = vPlayers.keySet().size();
						_Player.sendMessage("§2USERS : Page : "+(gPage+1)+"/"+((gSize-1)/16+1));
						int gMin = 16 * gPage;
						// Both bounds are clamped to 0..size, so a negative or too-high page
						// prints an empty list.
						if(gMin < 0){gMin = 0;}else if(gMin > gSize){gMin = gSize;}
						int gMax = 16 * gPage + 16;
						if(gMax < 0){gMax = 0;}else if(gMax > gSize){gMax = gSize;}
                        int gCount = 0;
                        String gList ="";
						// HashMap iteration order decides which names fall on each page, and it is
						// not alphabetical.
						for(String gPlayer : vPlayers.keySet()){
							if(gMin <= gCount && gCount < gMax){
							gList += "§a"+gPlayer+" ";
							gCount +=1;
							} else gCount +=1;
						}
					_Player.sendMessage(gList);
					return true;	
				}
				if(_Split.length > 3 && _Split[1].equalsIgnoreCase("password")){
					LogonPlayer gPlayer = Get(_Split[2].trim());
					if(gPlayer != null){
						// The reset and the delete below change only the map. They reach disk at
						// the next Save.
						gPlayer.vPassword = GetPassword(_Split[3].trim());
						_Player.sendMessage("§2Password has been changed.");
					} else _Player.sendMessage("§2Error not egxist Account");
					return true;
				}		
				if(_Split.length > 2 && _Split[1].equalsIgnoreCase("delete")){
					LogonPlayer gPlayer = vPlayers.remove(_Split[2].trim());
				
					if(gPlayer != null){
						_Player.sendMessage("§2Account delete.");
					} else _Player.sendMessage("§2Error not egxist Account");
					return true;
				}
				if(_Split.length > 2 && _Split[1].equalsIgnoreCase("IP")){
					LogonPlayer gPlayer = Get(_Split[2].trim());
					String gIP = "IP :";
				    if(gPlayer != null){
				    	for(String pIP : gPlayer.vIP){
				    		gIP += " "+pIP;
				    	}
				    }
				    _Player.sendMessage("§6"+gIP);
					return true;
				}
				if(_Split.length > 2 && _Split[1].equalsIgnoreCase("FIP")){
					LogonPlayer gPlayer = Get(_Split[2].trim());
					String gIP = "FAIL IP :";
				    if(gPlayer != null){
				    	for(String pIP : gPlayer.vFIP){
				    		gIP += " "+pIP;
				    	}
				    }
						_Player.sendMessage("§6"+gIP);
					return true;
				}
				
			// Reached for any unknown or incomplete /Player option.
			_Player.sendMessage("§2/Player <OPTION>");
			_Player.sendMessage("§2list <page> - Users list");
			_Player.sendMessage("§2IP <name> - List IP Success Logon");
			_Player.sendMessage("§2FIP <name> - List IP Fail Logon");
			_Player.sendMessage("§2password <name> <password> - Set <name> <password>");
			_Player.sendMessage("§2delete <name> - delete Account");
			return true;
			}
		return false;
		}
		
		/**
		 * Returning a message refuses a second connection under a name that is logged in.
		 * Returning null lets it through.
		 */
		public String onLoginChecks(String _User){
			LogonPlayer gPlayer = Get(_User);
          if(gPlayer != null){
        	  if(gPlayer.vStatus > 1){
        	  return "§cPlayer is Online!";	
        	  }
          }
          return null;
		}
		
		public void onLogin(Player _Player){
			String gName = _Player.getName();
			
			if(vPlayers.isEmpty()){
			} else { 
			_Player.sendMessage("§6Acounts :,§c "+vPlayers.size()+"§6"+"!");}
			// Every joining player loses build, admin and restriction rights and can only use
			// Register and Login until SetSource runs.
			_Player.setCanModifyWorld(false);	
			_Player.setIgnoreRestrictions(false);
			_Player.setAdmin(false);
			_Player.setCommands(new String[]{"Register","Login"});
			_Player.setGroups(new String[0]);
			_Player.addGroup("default");
			//------Set Items
			LogonPlayer gPlayer = Get(gName);
			if(gPlayer != null){
				// Status 1 is reset to 0 and the player is kicked.
				if(gPlayer.vStatus == 1){
					gPlayer.vStatus = 0;
					_Player.kick("§cPlayer is Online!");	
					return;
				}
				// The current inventory is stashed only when nothing is stored. It is then
				// cleared, and /Login puts the items back via GetInventory.
				if(gPlayer.vItems.length() < 4){
					SetInventory(_Player);
				}
				_Player.getInventory().clearContents();
				_Player.sendMessage("§2§c /Login <password>");
			} else _Player.sendMessage("§2§c /Register <password>");
		}
		
		/**
		 * Resetting status lets onLoginChecks admit the name again, and the event hooks treat it
		 * as logged out.
		 */
		public void onDisconnect(Player _Player){
			LogonPlayer gPlayer = Get(_Player.getName());	
			if(gPlayer != null)
			gPlayer.vStatus = 0;
		}
		
		 public boolean onBlockDestroy(Player _Player, Block _Block) {
			 // Returns true, blocking the event, whenever the account is not logged in.
			 return !isLogin(_Player.getName());
		    }
		 public boolean onBlockCreate(Player _Player, Block blockPlaced, Block blockClicked, Item itemInHand) {
			 return !isLogin(_Player.getName());
		 }
		public boolean onOpenInventory(Player _Player, Inventory inventory) {
			return !isLogin(_Player.getName());
		}
		public boolean onChat(Player _Player, String _Message) {
			// Chat from players who are not logged in gets true, which blocks it.
			if(!isLogin(_Player.getName())){ return true;}
			return false;
		}
		public void onPlayerMove(Player _Player, Location _From, Location to) {
			if(!isLogin(_Player.getName())){
			// Moving back to the start point undoes each move made before login.
			_Player.teleportTo(_From);
			}
		}
		
		public boolean onInventoryChange(Player _Player){ 
			// Returns true regardless of login state.
			return true;
		}

		
	}
}
