/*
 * Holds one account's in-memory state: the stored password value, an inventory string, a login
 * status number, and the addresses of successful and failed logins. SetIP and SetFIP drop an
 * earlier equal entry and append the address, so a repeat moves to the end. LookIP and LookFIP
 * join a list with a trailing ", ".
 */
import java.util.ArrayList;

public class LogonPlayer{
	 
	 String vPassword;
	 String vItems;
	 /**
	  * LogonPlugin treats a value above 1 as logged in. Construction and disconnect set 0, and a
	  * successful /Login or /Register sets 2.
	  */
	 int vStatus;
	 ArrayList<String> vIP = new ArrayList<String>();
	 ArrayList<String> vFIP =  new ArrayList<String>();
	 
     public LogonPlayer(String _Password){
 		vStatus = 0;
    	vPassword = _Password;
    	vItems = "";
    }
     
     public void SetIP(String _IP){
  		if(!vIP.isEmpty()){
  			for(int i=0;i < vIP.size();i++){
  				if(vIP.get(i).equals(_IP))
 				vIP.remove(i);
 			}
  		}
 		vIP.add(_IP);
     }
     
     public void SetFIP(String _FIP,String _Name){
    	if(!vFIP.isEmpty()){
 			for(int i=0;i < vFIP.size();i++){
 				if(vFIP.get(i).equals(_FIP))
 					vFIP.remove(i);
 			}
 		} 
 		vFIP.add(_FIP);
    }
     
     public String LookIP(){ 
  		String gIP = "";
    	if(!vIP.isEmpty()){
  			for(int i=0;i < vIP.size();i++){
  				gIP = gIP+vIP.get(i)+", ";
  			}
    	}
 		 return  gIP;
     }
     
     public String LookFIP(){  
  		String gIP = "";
  		if(!vFIP.isEmpty()){
  			for(int i=0;i < vFIP.size();i++){
  				gIP = gIP+vFIP.get(i)+", ";
  			}
  		}

 		return  gIP;
     }
}
