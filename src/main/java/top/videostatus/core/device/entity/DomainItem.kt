/*
 * Holds one domain URL as a value with data-class equality.
 */
package top.videostatus.core.device.entity

data class DomainItem(val url: String)
