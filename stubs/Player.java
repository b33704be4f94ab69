import java.util.Arrays;

// Stand-in for hMod's Player: a player online, the rights the server gives it, and what it holds.
public class Player{

	String vName;
	String vIP;
	boolean vAdmin;
	boolean vCanBuild;
	boolean vIgnoreRestrictions;
	String[] vCommands = new String[0];
	String[] vGroups = new String[0];
	Inventory vInventory;
	Location vLocation = new Location(0, 0, 0);

	public Player(String _Name, String _IP){
		vName = _Name;
		vIP = _IP;
	}

	public String getName(){
		return vName;
	}

	public String getIP(){
		return vIP;
	}

	public void sendMessage(String _Message){
		System.out.println(vName+" <- "+_Message);
	}

	public void kick(String _Reason){
		System.out.println(vName+" kicked: "+_Reason);
		etc.getServer().Leave(this);
	}

	public boolean isAdmin(){
		return vAdmin;
	}

	public void setAdmin(boolean _Admin){
		vAdmin = _Admin;
	}

	public boolean canBuild(){
		return vCanBuild;
	}

	public void setCanModifyWorld(boolean _CanBuild){
		vCanBuild = _CanBuild;
	}

	public boolean canIgnoreRestrictions(){
		return vIgnoreRestrictions;
	}

	public void setIgnoreRestrictions(boolean _Ignore){
		vIgnoreRestrictions = _Ignore;
	}

	public String[] getCommands(){
		return vCommands;
	}

	public void setCommands(String[] _Commands){
		vCommands = _Commands;
	}

	public String[] getGroups(){
		return vGroups;
	}

	public void setGroups(String[] _Groups){
		vGroups = _Groups;
	}

	public void addGroup(String _Group){
		vGroups = Arrays.copyOf(vGroups, vGroups.length + 1);
		vGroups[vGroups.length - 1] = _Group;
	}

	public Inventory getInventory(){
		return vInventory;
	}

	public void teleportTo(Location _Location){
		vLocation = _Location;
	}
}
