/*
 * A source frame; readers use only the first iLen bytes of iData.
 */
package com.solvivo.surveillance.MESourceLayer;

public final class TSourceFrame {
	public int     iLen;
	public int     iPTS;
	public byte	   Framekind;
	public char    iReserved;              
	public byte[]  iData=null; 

}
