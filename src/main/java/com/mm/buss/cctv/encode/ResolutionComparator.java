/*
 * Orders resolution names by pixel area, largest first, using the width and height ResolutionTable
 * gives for each name. Equal areas compare as 0, so the stable Collections.sort keeps their
 * existing order. Every element must be a String.
 */
package com.mm.buss.cctv.encode;

import java.io.Serializable;
import java.util.Comparator;

public class ResolutionComparator implements Serializable,Comparator<Object> {
   	 
	@Override
	public int compare(Object object1, Object object2) {		
		 int[] wh1 = ResolutionTable.getResolutionSize((String)object1,0);
		 int[] wh2 = ResolutionTable.getResolutionSize((String)object2,0);
		 int size1 = wh1[0]*wh1[1];
		 int size2 = wh2[0]*wh2[1];
		 
		 if (size1>size2) {
			return -1;
		}
		 else if (size1==size2) {
			return 0;
		}
		 else{
		     return 1;	
		}
	}
	
	
}
