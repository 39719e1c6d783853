/*
 * Date record with a short year and char month and day fields.
 */
package com.solvivo.surveillance.MESourceLayer;

final class Owsp_DATE
{
	short m_year    ;
	char  m_month ;
	char  m_day   ;
};
