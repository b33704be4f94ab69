// Stand-in for hMod's Location: where a player stands.
public class Location{

	double vX;
	double vY;
	double vZ;

	public Location(double _X, double _Y, double _Z){
		vX = _X;
		vY = _Y;
		vZ = _Z;
	}

	public String toString(){
		return vX+" "+vY+" "+vZ;
	}
}
