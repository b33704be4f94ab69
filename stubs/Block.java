// Stand-in for hMod's Block: the block a player breaks or places; the plugin reads nothing of it.
public class Block{
}
