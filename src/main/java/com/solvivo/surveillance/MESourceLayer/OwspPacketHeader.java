/*
 * Header record holding a packet's length and sequence number as ints.
 */
package com.solvivo.surveillance.MESourceLayer;

final class OwspPacketHeader
{
	int     packet_length ;
	int   	packet_seq    ;    
};
