import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

// Stand-in for hMod's Server, and a console host: it loads the plugin named on its command line
// as hMod does and turns each typed line, NAME VERB args, into that player's event.
public class Server{

	ArrayList<Player> vPlayers = new ArrayList<Player>();
	HashMap<String,Inventory> vInventories = new HashMap<String,Inventory>();

	public List<Player> getPlayerList(){
		return new ArrayList<Player>(vPlayers);
	}

	public static void main(String[] _Args) throws Exception{
		Plugin gPlugin = (Plugin)Class.forName(_Args[0]).newInstance();
		gPlugin.enable();
		gPlugin.initialize();
		Scanner gReader = new Scanner(System.in);
		while(gReader.hasNextLine()){
			String gLine = gReader.nextLine().trim();
			if(gLine.equals("stop"))
				break;
			if(!gLine.isEmpty())
				etc.getServer().Handle(gLine);
		}
		gPlugin.disable();
		System.exit(0);
	}

	public void Handle(String _Line){
		String[] gWords = _Line.split(" +");
		String gName = gWords[0];
		String gVerb = gWords.length > 1 ? gWords[1] : "";
		PluginLoader gLoader = etc.getLoader();
		if(gVerb.equals("join")){
			Object gMessage = gLoader.callHook(PluginLoader.Hook.LOGINCHECK, gName);
			if(gMessage != null){
				System.out.println(gName+" kicked: "+gMessage);
				return;
			}
			Player gPlayer = new Player(gName, gWords.length > 2 ? gWords[2] : "127.0.0.1");
			if(!vInventories.containsKey(gName))
				vInventories.put(gName, new Inventory());
			gPlayer.vInventory = vInventories.get(gName);
			vPlayers.add(gPlayer);
			gLoader.callHook(PluginLoader.Hook.LOGIN, gPlayer);
			return;
		}
		if(gVerb.equals("op")){
			etc.getDataSource().addAdmin(gName);
			return;
		}
		Player gPlayer = null;
		for(Player pPlayer : vPlayers){
			if(pPlayer.getName().equals(gName)){
				gPlayer = pPlayer;
				break;
			}
		}
		if(gPlayer == null){
			System.out.println(gName+" is not online");
			return;
		}
		if(gVerb.startsWith("/")){
			if(gLoader.callHook(PluginLoader.Hook.COMMAND, gPlayer, Arrays.copyOfRange(gWords, 1, gWords.length)) == null)
				gPlayer.sendMessage("Unknown command");
		} else if(gVerb.equals("quit")){
			Leave(gPlayer);
		} else if(gVerb.equals("chat")){
			String gText = String.join(" ", Arrays.copyOfRange(gWords, 2, gWords.length));
			if(gLoader.callHook(PluginLoader.Hook.CHAT, gPlayer, gText) == null)
				System.out.println("<"+gName+"> "+gText);
		} else if(gVerb.equals("move") && gWords.length > 4){
			Location gFrom = gPlayer.vLocation;
			gPlayer.teleportTo(new Location(Double.parseDouble(gWords[2]), Double.parseDouble(gWords[3]), Double.parseDouble(gWords[4])));
			gLoader.callHook(PluginLoader.Hook.PLAYER_MOVE, gPlayer, gFrom, gPlayer.vLocation);
			System.out.println(gName+" at "+gPlayer.vLocation);
		} else if(gVerb.equals("break")){
			Done(gName, gVerb, gLoader.callHook(PluginLoader.Hook.BLOCK_DESTROYED, gPlayer, new Block()));
		} else if(gVerb.equals("place")){
			Done(gName, gVerb, gLoader.callHook(PluginLoader.Hook.BLOCK_CREATED, gPlayer, new Block(), new Block(), null));
		} else if(gVerb.equals("open")){
			Done(gName, gVerb, gLoader.callHook(PluginLoader.Hook.OPEN_INVENTORY, gPlayer, gPlayer.getInventory()));
		} else if(gVerb.equals("give") && gWords.length > 3){
			List<Item> gSlots = Arrays.asList(gPlayer.getInventory().getContents());
			gPlayer.getInventory().setSlot(Integer.parseInt(gWords[2]), Integer.parseInt(gWords[3]), 0, gSlots.indexOf(null));
		} else if(gVerb.equals("inv")){
			String gList = "";
			for(Item gItem : gPlayer.getInventory().getContents()){
				if(gItem != null)
					gList += " "+gItem.getItemId()+" x"+gItem.getAmount()+" (slot "+gItem.getSlot()+")";
			}
			System.out.println(gName+" holds:"+(gList.isEmpty() ? " nothing" : gList));
		} else System.out.println("Unknown line: "+_Line);
	}

	void Leave(Player _Player){
		vPlayers.remove(_Player);
		etc.getLoader().callHook(PluginLoader.Hook.DISCONNECT, _Player);
	}

	void Done(String _Name, String _Verb, Object _Cancelled){
		System.out.println(_Name+" "+_Verb+": "+(_Cancelled == null ? "done" : "cancelled"));
	}
}
