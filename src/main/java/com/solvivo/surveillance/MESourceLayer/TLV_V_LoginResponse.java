/*
 * Holds a login reply: a permission result and a reserved short.
 */
package com.solvivo.surveillance.MESourceLayer;

/**登入应答*/
final class TLV_V_LoginResponse {
    /**权限*/
	short result;
	short reserve;
}
