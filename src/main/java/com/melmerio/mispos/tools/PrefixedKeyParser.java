/*
 * Extracts the bytes before '=' from one of two byte fields into a zero-terminated buffer,
 * returning 0 on success and -1 on a bad length or any exception.
 */
package com.melmerio.mispos.tools;

public class PrefixedKeyParser {

    

    // Copies the part before the '=' separator of the first non-empty field into pan101, zero-terminated.
    public static int extractPrefixedData(byte[] pan101,byte[] e1value,byte[] e2value){
    	try{
	        // e1value takes priority, and e2value is read only when e1value is empty. When both
	        // are empty, 0 is returned and pan101 is not touched.
	        if( e1value.length != 0){
	        	int count=0;
	        	while(e1value[count] != '='){
	        		if(count>19){
	        			return -1;
	        		}
	        		count++;
	        	}
	        	// '=' must sit at index 13–19; for example, at index 16, 16 bytes are copied and
	        	// pan101[16] is set to 0, so pan101 needs count + 1 bytes.
	        	if(count<13 || count>19){
	        		return -1;
	        	}
	        	ByteArrayUtils.copyBytes2(pan101, 0, e1value, 0, count);
	        	pan101[count]=0;
	        	
	        }else if(e2value.length != 0){
	        	int count=0;
	        	// Running past the array end before finding '=' throws, which is caught and
	        	// returned as -1.
	        	while(e2value[count] != '='){
	        		if(count>21){
	        			return -1;
	        		}
	        		count++;
	        	}
	        	if(count<15 || count>21){
	        		return -1;
	        	}
	        	// The first 2 bytes of e2value are skipped, so '=' at index 15–21 yields 13–19
	        	// copied bytes, the same range as the e1value branch.
	        	ByteArrayUtils.copyBytes2(pan101, 0, e2value, 2, count-2);
	        	pan101[count-2]=0;
	        	
	        }
    	}catch(Exception e){
    		Log.writeLog(e);
    		return -1;
    	}
        return 0;
    }
}
