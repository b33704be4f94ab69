// Stand-in for hMod's etc: the one server, plugin loader and data source.
public class etc{

	static Server vServer = new Server();
	static PluginLoader vLoader = new PluginLoader();
	static DataSource vDataSource = new DataSource();

	public static Server getServer(){
		return vServer;
	}

	public static PluginLoader getLoader(){
		return vLoader;
	}

	public static DataSource getDataSource(){
		return vDataSource;
	}
}
