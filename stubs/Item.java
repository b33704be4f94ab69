// Stand-in for hMod's Item: an item stack in an inventory slot.
public class Item{

	int vItemId;
	int vAmount;
	int vSlot;
	int vDamage;

	public Item(int _ItemId, int _Amount, int _Slot, int _Damage){
		vItemId = _ItemId;
		vAmount = _Amount;
		vSlot = _Slot;
		vDamage = _Damage;
	}

	public int getItemId(){
		return vItemId;
	}

	public int getAmount(){
		return vAmount;
	}

	public int getSlot(){
		return vSlot;
	}

	public int getDamage(){
		return vDamage;
	}
}
