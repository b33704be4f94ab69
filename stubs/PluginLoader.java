import java.util.ArrayList;
import java.util.HashMap;

// Stand-in for hMod's PluginLoader: keeps each hook's listeners and calls them for the host.
public class PluginLoader{

	public enum Hook { COMMAND, LOGIN, DISCONNECT, LOGINCHECK, BLOCK_DESTROYED, BLOCK_CREATED, OPEN_INVENTORY, PLAYER_MOVE, CHAT }

	HashMap<Hook,ArrayList<PluginListener>> vListeners = new HashMap<Hook,ArrayList<PluginListener>>();

	/**
	 * The plugin and priority are ignored here, so listeners run in the order added, whereas hMod
	 * orders them by priority.
	 */
	public void addListener(Hook _Hook, PluginListener _Listener, Plugin _Plugin, PluginListener.Priority _Priority){
		if(!vListeners.containsKey(_Hook))
			vListeners.put(_Hook, new ArrayList<PluginListener>());
		vListeners.get(_Hook).add(_Listener);
	}

	// The first answer that is true (handled or cancelled) or a kick message, else null.
	public Object callHook(Hook _Hook, Object... _Parameters){
		if(!vListeners.containsKey(_Hook))
			return null;
		for(PluginListener gListener : vListeners.get(_Hook)){
			Object gAnswer = call(gListener, _Hook, _Parameters);
			if(gAnswer != null && !Boolean.FALSE.equals(gAnswer))
				return gAnswer;
		}
		return null;
	}

	Object call(PluginListener _Listener, Hook _Hook, Object[] _Parameters){
		if(_Hook == Hook.LOGINCHECK)
			return _Listener.onLoginChecks((String)_Parameters[0]);
		Player gPlayer = (Player)_Parameters[0];
		switch(_Hook){
		case COMMAND: return _Listener.onCommand(gPlayer, (String[])_Parameters[1]);
		case BLOCK_DESTROYED: return _Listener.onBlockDestroy(gPlayer, (Block)_Parameters[1]);
		case BLOCK_CREATED: return _Listener.onBlockCreate(gPlayer, (Block)_Parameters[1], (Block)_Parameters[2], (Item)_Parameters[3]);
		case OPEN_INVENTORY: return _Listener.onOpenInventory(gPlayer, (Inventory)_Parameters[1]);
		case CHAT: return _Listener.onChat(gPlayer, (String)_Parameters[1]);
		case PLAYER_MOVE: _Listener.onPlayerMove(gPlayer, (Location)_Parameters[1], (Location)_Parameters[2]); break;
		case LOGIN: _Listener.onLogin(gPlayer); break;
		default: _Listener.onDisconnect(gPlayer);
		}
		return null;
	}
}
