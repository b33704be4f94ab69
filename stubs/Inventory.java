// Stand-in for hMod's Inventory: a player's 36 slots.
public class Inventory{

	Item[] vSlots = new Item[36];

	public Item[] getContents(){
		return vSlots.clone();
	}

	public void setSlot(int _ItemId, int _Amount, int _Damage, int _Slot){
		vSlots[_Slot] = new Item(_ItemId, _Amount, _Slot, _Damage);
	}

	public void clearContents(){
		vSlots = new Item[36];
	}

	// hMod sends the slots to the client here; the console has no client.
	public void update(){
	}
}
