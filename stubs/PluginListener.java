// Stand-in for hMod's PluginListener: a hook's method does nothing until a plugin overrides it.
public class PluginListener{

	public enum Priority { HIGH }

	public boolean onCommand(Player _Player, String[] _Split){
		return false;
	}

	public String onLoginChecks(String _User){
		return null;
	}

	public void onLogin(Player _Player){
	}

	public void onDisconnect(Player _Player){
	}

	public boolean onBlockDestroy(Player _Player, Block _Block){
		return false;
	}

	public boolean onBlockCreate(Player _Player, Block _Placed, Block _Clicked, Item _Item){
		return false;
	}

	public boolean onOpenInventory(Player _Player, Inventory _Inventory){
		return false;
	}

	public boolean onChat(Player _Player, String _Message){
		return false;
	}

	public void onPlayerMove(Player _Player, Location _From, Location _To){
	}
}
