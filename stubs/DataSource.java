import java.util.HashMap;

// Stand-in for hMod's DataSource: the players recorded with the console's op.
public class DataSource{

	HashMap<String,Player> vPlayers = new HashMap<String,Player>();

	public boolean doesPlayerExist(String _Name){
		return vPlayers.containsKey(_Name);
	}

	public Player getPlayer(String _Name){
		return vPlayers.get(_Name);
	}

	public void addAdmin(String _Name){
		Player gPlayer = new Player(_Name, "");
		gPlayer.setAdmin(true);
		gPlayer.setCanModifyWorld(true);
		vPlayers.put(_Name, gPlayer);
	}
}
