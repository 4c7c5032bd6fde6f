/*
 * Signed-in user record; coins is a var, so updateUserCoin can add amounts to it in place.
 */
package top.videostatus.core.bean

data class UserInfo(val id: String, val name: String, var coins: Int)
