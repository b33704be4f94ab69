// Stand-in for hMod's Plugin: the base of a plugin that the host enables, initializes and disables.
public abstract class Plugin{

	public abstract void enable();

	public abstract void disable();

	public abstract void initialize();
}
