/*
 * Frames outgoing requests (login with version info, channel switch, PTZ control) as byte arrays,
 * and parses incoming packets from the shared receive queue MESourceControl.mQueue. Notify pulls
 * whole packets off that queue and hands each body to doUnpack. A packet is a big-endian length
 * word, a sequence word and TLV records. doUnpack walks the TLVs: answers update the state kept by
 * MENetworkFilter, format info records the video size, and video frames go into
 * MESourceControl.mPacket for the player. Parsing state is static and shared by all instances, and
 * frames are queued only after format info and, for P-frames, after an I-frame.
 */
package com.solvivo.surveillance.MESourceLayer;

import android.util.Log;

import com.solvivo.surveillance.MEPlayerLayer.MEPlayerCore;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class MEDemuxFilter {
	Thread thread=null;
	/**
	 * Protocol version sent in the version-info TLV that opens every login packet.
	 */
	public static final short VERSION_MAJOR = 3; 
	public static final short VERSION_MINOR = 8;
	
	static final String OWSP_NEWRAYSHARP_P2P_COMPANY_IDENTITY  = "B0F33B739DE76D79";
	static final String OWSP_XIONGMAI_P2P_COMPANY_IDENTITY     = "12BC932C3BE2C0CF";  
	static final String OWSP_HHDIGITAL_P2P_COMPANY_IDENTITY    = "F4CD4AC5D08C6D20";
	static final String OWSP_AEBELL_P2P_COMPANY_IDENTITY       = "A83AEEB4C0ABD55B";
	static final String OWSP_RAYSHARP_P2P_COMPANY_IDENTITY       = "C820E379BAF5B8EA";
	static final String OWSP_HBGK_P2P_COMPANY_IDENTITY         = "95F3E43B01FB1C4D";
	static final String OWSP_SZSTREAMING_P2P_COMPANY_IDENTITY  = "60B28CC3B6F0125F";
	static final String OWSP_JINGHUI_P2P_COMPANY_IDENTITY  = "6A696E67687569FF";
			
	/**
	 * TLV type codes, written and read as little-endian 16-bit values; doUnpack switches on them
	 * after decodeShort.
	 */
	public static final short TLV_T_VERSION_INFO_ANSWER = 0x0027;
	public static final short TLV_T_VERSION_INFO_REQUEST = 0x0028;
	public static final short TLV_T_LOGIN_REQUEST = 0x0029;
	public static final short TLV_T_LOGIN_ANSWER = 0x002A;
	public static final short TLV_T_TOTAL_CHANNEL = 0x002B;
	public static final short TLV_T_SENDDATA_REQUEST = 0x002C;
	public static final short TLV_T_TOTAL_CHANNEL_ANSWER = 0x002E;
	public static final short TLV_T_SENDDATA_ANSWER = 0x002D;
	public static final short TLV_T_SUSPENDSENDDATA_REQUEST = 0x002F;
	public static final short TLV_T_SUSPENDSENDDATA_ANSWER = 0x0030;
	public static final short TLV_T_DEVICE_KEEP_ALIVE = 0x0031;	
	public static final short TLV_T_DEVICE_FORCE_EXIT = 0x0032;
	public static final short TLV_T_CONTROL_REQUEST = 0x0033;
	public static final short TLV_T_CONTROL_ANSWER = 0x0034;
	public static final short TLV_T_RECORD_REQUEST = 0x0035;
	public static final short TLV_T_RECORD_ANSWER = 0x0036;
	public static final short TLV_T_DEVICE_SETTING_REQUEST = 0x0037;
	public static final short TLV_T_DEVICE_SETTING_ANSWER = 0x0038;
	public static final short TLV_T_KEEP_ALIVE_ANSWER = 0x0039;
	public static final short TLV_T_DEVICE_RESET = 0x003A;
	public static final short TLV_T_DEVICE_RESET_ANSWER = 0x003B;
	public static final short TLV_T_ALERT_REQUEST = 0x003C;
	public static final short TLV_T_ALERT_ANSWER = 0x003D;
	public static final short TLV_T_ALERT_SEND_PHOTO = 0x003E;
	public static final short TLV_T_ALERT_SEND_PHOTO_ANSWER = 0x003F;
	public static final short TLV_T_CHANNELREQUEST = 0x0040;
	public static final short TLV_T_CHANNEL_ANSWER = 0x0041;
	public static final short TLV_T_SUSPEND_CHANNEL_REQUEST = 0x0042;
	public static final short TLV_T_SUSPEND_CHANNEL_ANSWER = 0x0043;
	public static final short TLV_T_VALIDDATA_REQUEST = 0x0044;
	public static final short TLV_T_VALIDDATA_ANSWER = 0x0045;
	public static final short TLV_T_DVS_INFO_REQUEST = 0x0046;
	public static final short TLV_T_DVS_INFO_ANSWER  = 0x0047;
	public static final short TLV_T_PHONE_INFO_REQUEST = 0x0048;
	public static final short TLV_T_PHONE_INFO_ANSWER   = 0x0049;
 //消息类型
	public static final short TLV_T_AUDIO_INFO = 0x0061; 
	public static final short TLV_T_AUDIO_DATA = 0x0062;
	public static final short TLV_T_VIDEO_FRAME_INFO = 0x0063;
	public static final short TLV_T_VIDEO_IFRAME_DATA = 0x0064;
	public static final short TLV_T_STREAM_FORMAT_INFO1 = 0x00C7;
	public static final short TLV_T_STREAM_FORMAT_INFO2 = 0x00C8;	

	//返回码
	public static final short RESPONSECODE_SUCC       = 1;
	/**
	 * Result codes carried in the first field of a login answer; doUnpack acts on success, wrong
	 * password and invalid channel, and treats every other code as a network error.
	 */
	public static final short RESPONSECODE_USER_PWD_ERROR  = 2;       /* 密码错误 */
	public static final short RESPONSECODE_MAX_USER_ERROR  = 5;       /* 达到最大用户数，超过了pda最大用户限制 */
	public static final short RESPONSECODE_PDA_VERSION_ERROR =  4;    /* 登陆设备不支持的协议 */
	public static final short RESPONSECODE_DEVICE_HAS_EXIST = 7;
	public static final short RESPONSECODE_DEVICE_OFFLINE = 6;
	public static final short RESPONSECODE_DEVICE_OVERLOAD = 8;
	public static final short RESPONSECODE_INVALID_CHANNEL = 9;
	public static final short RESPONSECODE_PROTOCOL_ERROR = 10;
	public static final short RESPONSECODE_NOT_START_ENCODE = 11;
	public static final short RESPONSECODE_TASK_DISPOSE_ERROR = 12; //任务处理错误
	
	
	/**
	 * Frame types nested inside a video frame info TLV: an I-frame or P-frame TLV follows the info
	 * fields.
	 */
	public static final short TLV_T_VIDEO_PFRAME_DATA = 0x0066;
	public static final short TLV_T_VIDEO_FRAME_INFO_EX = 0x0065;
	
    /**
     * Sizes in bytes of the type and length fields that open every TLV, so each TLV header is 4
     * bytes.
     */
    public static final int TLV_T_Len = 2;
    public static final int TLV_L_Len = 2;
    /**
     * Network filter whose source state the video frame case reads; SetParam must set it before
     * frames are parsed, and being static it is shared by all instances.
     */
    static MENetworkFilter mNetworkFilter = null;
    
    /**
     * Gates frame handling: until a stream format TLV is parsed, video frames are skipped; until
     * an I-frame is queued, P-frames are skipped. This class only ever sets them to true.
     */
    static boolean FormatInfoExist = false;
    static boolean IFrameExist = false;
	
	public static int  count = 0;

	/**
	 * Serializes an int low byte first, e.g. 0x00000048 becomes 48 00 00 00; p is filled high byte
	 * first and returned reversed.
	 */
	private static byte[] LittleEndian(int i) {
		byte p[] = new byte[4];
		p[3] = (byte) (i & 0xFF);
		p[2] = (byte) ((i & 0xFF00) >> 8);
		p[1] = (byte) ((i & 0xFF0000) >> 16);
		p[0] = (byte) ((i & 0xFF000000) >> 24);
		return new byte[] {p[3], p[2], p[1], p[0]};
	}
	
	/**
	 * Two-byte form of the above: TLV type 0x0029 becomes 29 00.
	 */
	private static byte[] LittleEndian(short input) {
		byte p[] = new byte[2];
		p[1] = (byte) (input & 0xFF);
		p[0] = (byte) ((input & 0xFF00) >> 8);
		return new byte[] { p[1], p[0] };
	}
	
	/**
	 * Reads p as a big-endian int with p[3] as the most significant byte, matching the order
	 * Notify stores dequeued bytes: p[3..0] = 00 00 00 48 gives 72.
	 */
	private static int ByteArrayToint(byte p[]){
		int value = 0;
		for(int i=3;i>=0;i--){
		value=(value<<8)|(p[i]&0xff);
		
		}
		return value;
		
	}

	
/**
 * Drains the receive queue packet by packet, after first setting the source state to
 * Exception_ERRO, which doUnpack may overwrite as answers and frames arrive. Returns when nine or
 * fewer bytes remain or the next packet is incomplete, leaving its length word in place so a later
 * call resumes at the same packet boundary. An exception from dequeuing or unpacking is logged and
 * reading starts again from the current queue position.
 */
public static void Notify() throws Exception{
	MENetworkFilter.SetSourceState(SDKError.Exception_ERRO);
	
	int queueLength=MESourceControl.mQueue.length();
	while (true) {
		try {
			while (true) {
				// less than a length and a sequence word: wait for more bytes
				if((queueLength=MESourceControl.mQueue.length())>8){
					// Bytes are stored into p from index 3 down, so the first byte dequeued
					// becomes the high byte of the length.
					byte p[]=new byte[4];
					for(int l=3;l>=0;l--){
						p[l]=MESourceControl.mQueue.dequeue();
					}
					int value=ByteArrayToint(p);
					if(MESourceControl.mQueue.front==MESourceControl.mQueue.rear){
						// only the length word has come: put it back for the next read
						MESourceControl.mQueue.front=(MESourceControl.mQueue.front-4+MESourceControl.mQueue.size)%MESourceControl.mQueue.size;
						return;
					}
					// The length covers the sequence word and the TLVs but not the length word
					// itself, so it is compared with what remains after that word.
					if(value>MESourceControl.mQueue.length()){
						// incomplete packet: put the length word back
						MESourceControl.mQueue.front=(MESourceControl.mQueue.front-4+MESourceControl.mQueue.size)%MESourceControl.mQueue.size;
						return;
					}
					if(value>0)
					Log.d("Notify", "mval"+Integer.toString(value)+"- "+MESourceControl.mQueue.front);
					// the second header word is read but not used
					for(int l=0;l<4;l++){
						p[l]=MESourceControl.mQueue.dequeue();
					}
					ByteArrayToint(p);
					// Subtracting the sequence word leaves the TLV bytes: a length of 72 yields a
					// 68-byte body.
					value=value-4;
					ByteArrayOutputStream outStream = new ByteArrayOutputStream();
					byte[] array = MESourceControl.mQueue.dequeue(value);
					outStream.write(array);
					// doUnpack receives exactly one packet body, so its bounds checks stop at this
					// packet.
					doUnpack(outStream.toByteArray(),value);
				} else {
					Log.d("LenError", "queue" + Integer.toString(queueLength));
					return;
				}
			}
		} catch (Exception ex) {
		    Log.d("Exception", ex.getMessage());
		}
	}
}
	
	/**
	 * Channel last requested by do_channel_requestlogin; asking again for the same channel yields
	 * null.
	 */
	static public int SChannel=0;
	/**
	 * Sequence number stamped on each outgoing packet, shared by all request builders and
	 * incremented after each use.
	 */
	static public int iSendPacketSeq=0;
	/**
	 * Stores the filter in a static field, so the last instance to call this sets it for all
	 * parsing.
	 */
	public void SetParam(MENetworkFilter client) {
        mNetworkFilter = client; 
	}	
	
	/**
	 * Builds a channel request packet: a big-endian length word computed from the bytes actually
	 * written, then the sequence word and one TLV. Returns null without consuming a sequence
	 * number when channel equals the last requested one. The channel argument is only recorded in
	 * SChannel; the TLV itself carries source and destination channel 0.
	 */
	public byte[] do_channel_requestlogin(int channel) throws IOException {
		if(channel==SChannel)
			return null;
		
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		DataOutputStream data_out = new DataOutputStream(outStream);
		
		OwspPacketHeader packetHeader = new OwspPacketHeader();	
		TLV_Header tlvHeader = new TLV_Header();
		TLV_V_ChannelRequest loginRequest = new TLV_V_ChannelRequest();
		
		packetHeader.packet_seq = iSendPacketSeq;
		iSendPacketSeq ++;  
		data_out.write(LittleEndian(packetHeader.packet_seq));
		
		tlvHeader.tlv_len = 8;
		tlvHeader.tlv_type = TLV_T_CHANNELREQUEST; 
		
		loginRequest.deviceId = 2;
		loginRequest.sourceChannel = 0;
		loginRequest.destchannel = 0;  
		loginRequest.reserve[0] = 0;
		loginRequest.reserve[1] = 0;		
		
		data_out.write(LittleEndian(tlvHeader.tlv_type));
		data_out.write(LittleEndian(tlvHeader.tlv_len));
		data_out.write(LittleEndian(loginRequest.deviceId));
		data_out.write((byte)loginRequest.sourceChannel);
		data_out.write((byte)loginRequest.destchannel);
		data_out.write((byte)loginRequest.reserve[0]);
		data_out.write((byte)loginRequest.reserve[1]);
		
		//发送长度
		byte[] array = outStream.toByteArray();
		int length = array.length;
		byte[] bLength = htonl(length);
		outStream = new ByteArrayOutputStream();
		data_out = new DataOutputStream(outStream);
		data_out.write(bLength);
		data_out.write(array);
		
		SChannel=channel;
		// send
		return outStream.toByteArray();
		}


	/**
	 * Builds the login packet: big-endian length 72, the little-endian sequence word, a
	 * version-info TLV carrying VERSION_MAJOR and VERSION_MINOR, then a 56-byte login TLV with
	 * user name, password, device id 1 and the channel byte. Unlike do_channel_requestlogin, the
	 * length is the fixed PACKET_LENGTH, so it must stay equal to the bytes written below.
	 */
	public byte[] do_owsp_requestlogin(int channel) throws IOException {
		// Totals 72: sequence word 4, version TLV 4+4, login TLV 4+56.
		final short PACKET_LENGTH = 4+4+64;
		
		final String strUserName = "Admin";
		final String strPassword = StreamData.PASSWORD;

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		DataOutputStream data_out = new DataOutputStream(outStream);
		try{
			char[] temp_user = strUserName.toCharArray();
			char[] temp_pwd = strPassword.toCharArray();
		OwspPacketHeader packetHeader = new OwspPacketHeader();	
		TLV_Header tlvHeader = new TLV_Header();
		TLV_V_VersionInfoRequest versionRequest = new TLV_V_VersionInfoRequest();
		TLV_V_LoginRequest loginRequest = new TLV_V_LoginRequest();
		
		packetHeader.packet_seq = iSendPacketSeq++;
		packetHeader.packet_length = PACKET_LENGTH; 
		data_out.write(htonl(packetHeader.packet_length));
		data_out.write(LittleEndian(packetHeader.packet_seq));
		
		tlvHeader.tlv_len = 4;
		tlvHeader.tlv_type = TLV_T_VERSION_INFO_REQUEST; 
		
		versionRequest.versionMajor = VERSION_MAJOR;
		versionRequest.versionMinor = VERSION_MINOR;
		data_out.write(LittleEndian(tlvHeader.tlv_type));
		data_out.write(LittleEndian(tlvHeader.tlv_len));
		data_out.write(LittleEndian(versionRequest.versionMajor));
		data_out.write(LittleEndian(versionRequest.versionMinor));
		
		tlvHeader.tlv_len = 56;
		tlvHeader.tlv_type = TLV_T_LOGIN_REQUEST;
		// Zero-filling first leaves both fields NUL padded after the copied text.
		Arrays.fill(loginRequest.userName, Byte.parseByte("0"));
		Arrays.fill(loginRequest.password, Byte.parseByte("0"));
		final byte[] p=	strUserName.getBytes("US-ASCII");
		final byte[] s=strPassword.getBytes("US-ASCII");

		// Copies as many bytes as the string has characters, which equals the ASCII byte count; a
		// name or password longer than its field throws IndexOutOfBoundsException, which the catch
		// below absorbs, so the bytes written up to that point are returned.
		System.arraycopy(p, 0, loginRequest.userName, 0, temp_user.length);
		System.arraycopy(s, 0, loginRequest.password, 0, temp_pwd.length);
		
		data_out.write(LittleEndian(tlvHeader.tlv_type));
		data_out.write(LittleEndian(tlvHeader.tlv_len));

		loginRequest.deviceId = 1;
		loginRequest.flag = 0;
		loginRequest.channel = (byte) channel;
		loginRequest.reserve[0] = 0;
		loginRequest.reserve[1] = 0;		
		
		data_out.write(loginRequest.userName);
		data_out.write(loginRequest.password);
		data_out.write(LittleEndian(loginRequest.deviceId));
		data_out.write(loginRequest.flag);
		data_out.write(loginRequest.channel);
		data_out.write(loginRequest.reserve[0]);
		data_out.write(loginRequest.reserve[1]);
		
		}
		catch(IndexOutOfBoundsException ex){}
		// send
		return outStream.toByteArray();
	}
	
	/**
	 * Builds a PTZ control packet: big-endian length 16 (sequence word plus one TLV with an 8-byte
	 * body), then the TLV with device id 1, the channel byte, the command byte and a size of 0.
	 */
	public byte[] do_owsp_ptzcontrol(byte ptzcmd,int channel) throws IOException {
		final short PACKET_LENGTH = 4+4+8;
		
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		DataOutputStream data_out = new DataOutputStream(outStream);
		
		OwspPacketHeader packetHeader = new OwspPacketHeader();	
		TLV_Header tlvHeader = new TLV_Header();
		TLV_V_PtzControl ptzControl = new TLV_V_PtzControl();
		
		packetHeader.packet_seq = iSendPacketSeq ++;
		packetHeader.packet_length = PACKET_LENGTH; 
		data_out.write(htonl(packetHeader.packet_length));
		data_out.write(LittleEndian(packetHeader.packet_seq));
		
		tlvHeader.tlv_len = 8;
		tlvHeader.tlv_type = TLV_T_CONTROL_REQUEST; 
		
		ptzControl.deviceId = 1;
		ptzControl.channel = (byte) channel;
		ptzControl.ptzcmd =  ptzcmd;
		ptzControl.size = 0;
		
		data_out.write(LittleEndian(tlvHeader.tlv_type));
		data_out.write(LittleEndian(tlvHeader.tlv_len));
		data_out.write(LittleEndian(ptzControl.deviceId));
		data_out.write(ptzControl.channel);
		data_out.write(ptzControl.ptzcmd);
		data_out.write(LittleEndian(ptzControl.size));
							
		return outStream.toByteArray();
	}
																																																																																																					
    /**
     * Walks the TLVs of one packet body. index is the read position and validCount the unread
     * bytes as declared by TLV lengths; the loop also stops once fewer than four bytes remain for
     * a TLV header. Each case decodes its fixed layout, advances index past it and, in most cases,
     * charges the TLV to validCount.
     */
    public static void doUnpack(byte[] message,int length) throws Exception{
		TLV_Header tlvHeader = new TLV_Header();
		TLV_Header tlvFrame = new TLV_Header();
		int index = 0;
		int validCount = length;
    	
        while (validCount > TLV_T_Len && index >= 0 && index + TLV_T_Len + TLV_L_Len <= message.length) {

        // Type and length are little-endian; decodeShort returns them as signed shorts, so lengths
        // above 32767 arrive negative and are converted with (len+65536)%65536 wherever a body is
        // skipped or copied.
        tlvHeader.tlv_type = decodeShort(message,index,MEDemuxFilter.TLV_T_Len); 
    	index += MEDemuxFilter.TLV_T_Len ;
        	
        tlvHeader.tlv_len =  decodeShort(message,index,MEDemuxFilter.TLV_L_Len);    	
    	index += MEDemuxFilter.TLV_L_Len ;
    	
    
    	Log.d("tlv_type", "tlv_type"+Integer.toString(tlvHeader.tlv_type));
    	switch(tlvHeader.tlv_type)
    	{
    	case TLV_T_VERSION_INFO_REQUEST:
    		{			
    			TLV_V_VersionInfoRequest mTlv = new TLV_V_VersionInfoRequest();
				// index advances by the 4 bytes read here, not by tlv_len.
				mTlv.versionMajor = decodeShort(message, index, 2);index+=2;
				mTlv.versionMinor = decodeShort(message, index, 2);index+=2;
				
				validCount = validCount - tlvHeader.tlv_len - TLV_T_Len- TLV_L_Len;
				break;
    		}
    	case TLV_T_LOGIN_ANSWER:
    		{
        		TLV_V_LoginResponse mAnswer = new TLV_V_LoginResponse();
        		mAnswer.result = decodeShort(message, index, 2);index+=2;
    			mAnswer.reserve = decodeShort(message, index, 2);index+=2;
    			
    			// On success the TLV is charged to validCount; on failure the source state is set
    			// and validCount is left unchanged, with index already past the 4 answer bytes.
    			if(mAnswer.result==MEDemuxFilter.RESPONSECODE_SUCC){
    				validCount = validCount - tlvHeader.tlv_len - TLV_T_Len- TLV_L_Len;
    				break;
    			}
    			else if(mAnswer.result==MEDemuxFilter.RESPONSECODE_USER_PWD_ERROR){
    				index +=0;
    				MENetworkFilter.SetSourceState(SDKError.NET_LOGIN_ERROR_USER);
    			    
    				break;
    			}
    			else if(mAnswer.result==MEDemuxFilter.RESPONSECODE_INVALID_CHANNEL){
    				index +=0;
    				MENetworkFilter.SetSourceState(SDKError.NET_ERRO);
    					    
    				break;
    			}
    			else
    			{
    				index +=0;
    				MENetworkFilter.SetSourceState(SDKError.NET_ERRO);
    				    				
    				break;
    			}
    		}
    	// Channel answer fields are decoded but not acted on; 4 bytes are consumed.
    	case TLV_T_CHANNEL_ANSWER:
    	{
    		TLV_V_ChannelResponse mAnswer = new TLV_V_ChannelResponse();
    		mAnswer.result = decodeShort(message, index, 2);index+=2;
			mAnswer.currentChannel=decodeChar(message,index, 1);index+=1;
			mAnswer.reserve=decodeChar(message,index, 1);index+=1;
			validCount = validCount - tlvHeader.tlv_len - TLV_T_Len- TLV_L_Len;
    					break;
    	}
		// Device info TLV: four 16-byte text fields, a 4-byte date and four single bytes, 72 bytes
		// in all. Its channel count is published to MENetworkFilter and the source is marked as
		// playing.
		case TLV_T_DVS_INFO_REQUEST:
			{
				TLV_V_DVSInfoRequest mDvsinfo = new TLV_V_DVSInfoRequest();
				// decodeArray widens each byte with sign extension, so bytes above 0x7F become
				// chars from 0xFF80 upward.
				mDvsinfo.companyIdentity = decodeArray(message, index, 16);index+=16;
				mDvsinfo.equipmentIdentity = decodeArray(message, index, 16);index+=16;
				mDvsinfo.equipmentName = decodeArray(message, index, 16);index+=16;
				mDvsinfo.equipmentVersion = decodeArray(message, index, 16);index+=16;
				
				mDvsinfo.equipmentDate.m_year = decodeShort(message, index, 2);index+=2;
				mDvsinfo.equipmentDate.m_month = decodeChar(message, index, 1);index+=1;
				mDvsinfo.equipmentDate.m_day = decodeChar(message, index, 1);index+=1;

				
				mDvsinfo.channelNumber = decodeChar(message, index, 1);index+=1; 
				MENetworkFilter.ChanelToalNum=mDvsinfo.channelNumber;
				mDvsinfo.reserve1 = decodeChar(message, index, 1);index+=1;
				mDvsinfo.reserve2 = decodeChar(message, index, 1);index+=1;
				mDvsinfo.reserve3 = decodeChar(message, index, 1);index+=1;
				MENetworkFilter.SetSourceState(SDKError.Statue_PLAYING);
				validCount = validCount - tlvHeader.tlv_len - TLV_T_Len- TLV_L_Len;
				break;
			}
		// Stream format: 4 channel and type bytes, a 16-byte video format and a 16-byte audio
		// format, 36 bytes in all. Only width and height leave this method, via MESourceControl,
		// and FormatInfoExist lets video frames be queued from now on.
		case TLV_T_STREAM_FORMAT_INFO1:
			{
				TLV_V_StreamDataFormat mStreamFormat = new TLV_V_StreamDataFormat();
				mStreamFormat.videoChannel = decodeChar(message, index, 1);index+=1;
				mStreamFormat.audioChannel = decodeChar(message, index, 1);index+=1;
				mStreamFormat.dataType = decodeChar(message, index, 1);index +=1;
				mStreamFormat.reserve = decodeChar(message, index, 1);index +=1;
				
				mStreamFormat.videoFormat.codeId = decodeInt(message, index, 4);index+=4;
				mStreamFormat.videoFormat.bitrate = decodeInt(message, index, 4);index+=4;
				mStreamFormat.videoFormat.width = decodeShort(message, index, 2);index+=2;
				mStreamFormat.videoFormat.height = decodeShort(message, index, 2);index+=2;
				mStreamFormat.videoFormat.framerate = decodeChar(message, index, 1);index +=1;
				mStreamFormat.videoFormat.colorDepth = decodeChar(message, index, 1);index +=1;
				mStreamFormat.videoFormat.reserve = decodeShort(message, index, 2);index+=2;
				
				mStreamFormat.audioFormat.samplesPerSecond = decodeInt(message, index, 4);index+=4;
				mStreamFormat.audioFormat.bitrate = decodeInt(message, index, 4);index+=4;
				mStreamFormat.audioFormat.waveFormat = decodeShort(message, index, 2);index+=2;
				mStreamFormat.audioFormat.chanelNumber = decodeShort(message, index, 2);index+=2;
				mStreamFormat.audioFormat.blockAlign = decodeShort(message, index, 2);index+=2;
				mStreamFormat.audioFormat.bitsPerSample = decodeShort(message, index, 2);index+=2;
				mStreamFormat.audioFormat.frameInterval = decodeShort(message, index, 2);index+=2;
				mStreamFormat.audioFormat.reserve= decodeShort(message, index, 2);index+=2;
				MESourceControl.videoFormatWidth=mStreamFormat.videoFormat.width;
				MESourceControl.videoFormatHeight=mStreamFormat.videoFormat.height;
				FormatInfoExist = true;
				validCount = validCount - tlvHeader.tlv_len - TLV_T_Len- TLV_L_Len;
				break;
			}
		// Second format type, decoded exactly like the first.
		case TLV_T_STREAM_FORMAT_INFO2:
			{
				TLV_V_StreamDataFormat mStreamFormat = new TLV_V_StreamDataFormat();
				mStreamFormat.videoChannel = decodeChar(message, index, 1);index+=1;
				mStreamFormat.audioChannel = decodeChar(message, index, 1);index+=1;
				mStreamFormat.dataType = decodeChar(message, index, 1);index +=1;
				mStreamFormat.reserve = decodeChar(message, index, 1);index +=1;
				
				mStreamFormat.videoFormat.codeId = decodeInt(message, index, 4);index+=4;
				mStreamFormat.videoFormat.bitrate = decodeInt(message, index, 4);index+=4;
				mStreamFormat.videoFormat.width = decodeShort(message, index, 2);index+=2;
				mStreamFormat.videoFormat.height = decodeShort(message, index, 2);index+=2;
				mStreamFormat.videoFormat.framerate = decodeChar(message, index, 1);index +=1;
				mStreamFormat.videoFormat.colorDepth = decodeChar(message, index, 1);index +=1;
				mStreamFormat.videoFormat.reserve = decodeShort(message, index, 2);index+=2;
				
				mStreamFormat.audioFormat.samplesPerSecond = decodeInt(message, index, 4);index+=4;
				mStreamFormat.audioFormat.bitrate = decodeInt(message, index, 4);index+=4;
				mStreamFormat.audioFormat.waveFormat = decodeShort(message, index, 2);index+=2;
				mStreamFormat.audioFormat.chanelNumber = decodeShort(message, index, 2);index+=2;
				mStreamFormat.audioFormat.blockAlign = decodeShort(message, index, 2);index+=2;
				mStreamFormat.audioFormat.bitsPerSample = decodeShort(message, index, 2);index+=2;
				mStreamFormat.audioFormat.frameInterval = decodeShort(message, index, 2);index+=2;
				mStreamFormat.audioFormat.reserve= decodeShort(message, index, 2);index+=2;
				MESourceControl.videoFormatWidth=mStreamFormat.videoFormat.width;
				MESourceControl.videoFormatHeight=mStreamFormat.videoFormat.height;
				FormatInfoExist = true;
				validCount = validCount - tlvHeader.tlv_len - TLV_T_Len- TLV_L_Len;
				break;
			}
		case TLV_T_VIDEO_FRAME_INFO:
			{
			// Marks the source as playing unless an unsupported-device or wrong-password state is
			// already set, so those errors are not overwritten by incoming frames.
			if(mNetworkFilter.GetSourceState()!=SDKError.NosupportDevice_ERRO&&mNetworkFilter.GetSourceState()!=SDKError.NET_LOGIN_ERROR_USER){
				MENetworkFilter.SetSourceState(SDKError.Statue_PLAYING);
			}
				
				TLV_V_VideoFrameInfo mInfo = new TLV_V_VideoFrameInfo();
				int offset = 0;
				// The skipped frame TLV then reaches the default case on the next pass and is
				// discarded there.
				if(!FormatInfoExist) {
					// the info body is skipped; its frame follows as a TLV of its own
					index += (tlvHeader.tlv_len+65536)%65536;
					validCount = validCount - tlvHeader.tlv_len - TLV_T_Len- TLV_L_Len;
					break;
				}
				
				int infoStart = index;

				// Info fields take 12 bytes: channel, reserve, checksum, frame index and time; the
				// frame index becomes the frame's PTS.
				mInfo.channelId = decodeChar(message,index, 1);index += 1;
				mInfo.reserve = decodeChar(message, index, 1);index += 1;
				mInfo.checksum = decodeShort(message, index, 2);index += 2;
				mInfo.frameIndex = decodeInt(message, index, 4);
				index += 4;
				mInfo.time = decodeInt(message,index, 4);
				index += 4;
				
				// The frame TLV sits right after the info fields, with its own little-endian type
				// and length.
				tlvFrame.tlv_type = decodeShort(message,index, TLV_T_Len); 
		    	index += TLV_T_Len ;
		        	
		        tlvFrame.tlv_len =  decodeShort(message, index, TLV_L_Len);  
		        index += TLV_L_Len;
		        // Every frame is passed over whole, whether it is queued, dropped or skipped. The
		        // length is unsigned: frames reach 65535 bytes.
		        offset = (tlvFrame.tlv_len+65536)%65536;
		        // The frame is charged here and the info TLV at the end of the case, so validCount
		        // drops by both headers and both bodies: info length 12 and frame length 5000 take
		        // 5020.
		        validCount = validCount - offset - TLV_T_Len- TLV_L_Len;
		      
		        if (!IFrameExist&&tlvFrame.tlv_type!=TLV_T_VIDEO_IFRAME_DATA) {	// 等待I帧到来，在I帧到来之前不传送P帧了。
		    		// the frame is skipped
		    	}
		        else if(tlvFrame.tlv_type == TLV_T_VIDEO_IFRAME_DATA){
		        	// A frame cut off by the end of the body ends parsing of this packet; anything
		        	// after it is not read.
		        	if (offset > message.length - index) {
		        		return;
		        	}
		        	TSourceFrame tempFrame = new TSourceFrame();
		        	tempFrame.iData= new byte[(tlvFrame.tlv_len+65536)%65536];	
		        	System.arraycopy(message, index, tempFrame.iData, 0, tempFrame.iData.length);		        		        	
		        	tempFrame.iLen = (tlvFrame.tlv_len+65536)%65536;
		        	tempFrame.iPTS = mInfo.frameIndex;
		        	tempFrame.Framekind=1;
		        	// With 60 or more frames waiting, the queue is emptied before this I-frame is
		        	// added, so the I-frame becomes the oldest queued frame.
		        	if (MESourceControl.mPacket.size()>=60)
	        	    {
	        	    	
	        	    	MESourceControl.mPacket.clear();
	        	    	
	        	    }
		        	MESourceControl.mPacket.enQueue(tempFrame);
		        	IFrameExist = true;
		        	Log.d("FrameKind :1","frame"+Integer.toString(tempFrame.iLen));
		        }
		        else if(tlvFrame.tlv_type == TLV_T_VIDEO_PFRAME_DATA){
		        	if (offset > message.length - index) {
		        		return;
		        	}
		        	TSourceFrame tempFrame = new TSourceFrame();
		        	tempFrame.iData= new byte[(tlvFrame.tlv_len+65536)%65536];	
		        	System.arraycopy(message, index, tempFrame.iData, 0, tempFrame.iData.length);		        		        	
		        	tempFrame.iLen = (tlvFrame.tlv_len+65536)%65536;
		        	tempFrame.iPTS = mInfo.frameIndex;
		        	tempFrame.Framekind=0;
		        	
		        	Log.d("FrameKind :0","frame"+Integer.toString(tempFrame.iLen));
		        	
		        	// With 100 or more frames waiting and the player running, the parser pauses 20
		        	// ms and drops this P-frame; while the player is not running, P-frames keep
		        	// being queued with no limit here.
		        	if (MESourceControl.mPacket.size()>=100&&MEPlayerCore.isRunning)
	        	    {
		        		Thread.sleep(20);
		        		// the frame is dropped and parsing goes on after it
	        	    }
		        	else{
		        	MESourceControl.mPacket.enQueue(tempFrame);
		        	Log.d("mPacket","enqueue  :  "+MESourceControl.mPacket.size());
		        	}
		        }
		        index = index + offset ;
		        validCount = validCount - tlvHeader.tlv_len - TLV_T_Len- TLV_L_Len;
		        
		        break;
			}
		default:
			// any other TLV (keep-alive, audio, ...): its body is skipped
			index += (tlvHeader.tlv_len+65536)%65536;
			// Charged with the unsigned length, e.g. a raw 0xFF00 counts as 65280 bytes.
			validCount = validCount - ((tlvHeader.tlv_len+65536)%65536)- TLV_T_Len- TLV_L_Len;
			break;
			
    	}

        }
	}    
	
    /**
     * Returns size chars copied from data starting at offset, one per byte.
     */
    private static char[] decodeArray(byte data[], int offset, int size)
    {
        char buf[] = new char[size];
        for (int i = offset, j = 0; i < offset+size; ++i, ++j)
        {
            buf[j] = (char)data[i];
        }
        return buf;
    }

    /**
     * Reads the single byte at offset; size is ignored. The byte is sign-extended, so 0x80 becomes
     * char 0xFF80.
     */
    private static char decodeChar(byte data[], int offset, int size)
    {
        return (char)data[offset];
    }

    /**
     * Little-endian: bytes 34 12 give 0x1234. Each term is cast to short first, so a high byte of
     * 0xFF adds a negative term; the sum cast back to short still gives the two's-complement
     * value, e.g. 00 FF gives -256.
     */
    private static short decodeShort(byte data[], int offset, int size)
    {
        int result = 0;

        int mod = 0;

        for (int i = offset; i < size+offset; ++i, ++mod)
        {
            result += (short)((data[i]&0xff)<<(mod*8));
        }

        return (short)result;
    }
 
    /**
     * Little-endian: bytes 78 56 34 12 give 0x12345678; a fourth byte of 0x80 or more makes the
     * result negative.
     */
    private static int decodeInt(byte data[], int offset, int size)
    {
        int result = 0;
        int mod = 0;

        for (int i = offset; i < size+offset; ++i, ++mod)
        {
            result +=((data[i]&0xff)<<((mod)*8));
        }
        return result;
    }   

	/**
	 * Big-endian, most significant byte first: 72 becomes 00 00 00 48. Used only for the leading
	 * length word, while the other fields are little-endian.
	 */
	private static byte[] htonl(int integer) {
		byte temp[] = new byte[4];

		temp[3] = (byte) (integer & 0xFF);
		temp[2] = (byte) ((integer & 0xFF00) >> 8);
		temp[1] = (byte) ((integer & 0xFF0000) >> 16);
		temp[0] = (byte) ((integer & 0xFF000000) >> 24);

		return temp;
	}
}
