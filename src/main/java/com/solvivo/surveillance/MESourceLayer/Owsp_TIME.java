/*
 * Time record with hour, minute, second and m_microsecond fields held as chars.
 */
package com.solvivo.surveillance.MESourceLayer;

final class Owsp_TIME
{
	char m_hour;
	char m_minute;
	char m_second;
	char m_microsecond;
}
