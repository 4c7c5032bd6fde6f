/*
 * StatusInfo subtype for ad entries, identified by adId. Equality adds an adId check to the
 * parent's path check. The unique id is the adId hash plus 2.
 */
package top.videostatus.status.bean

class CommonAdBean : StatusInfo() {

    var adId: String = ""

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + adId.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        // The parent check needs both paths to be nonempty and equal, so two ads with the same
        // adId but empty paths compare unequal.
        if (!super.equals(other)) return false

        other as CommonAdBean

        if (adId != other.adId) return false

        return true
    }

    override fun getUniqueId(): Int {
        return adId.hashCode()+2
    }

    override fun getVariableId(): Int {
        return 0
    }

    override fun getItemViewType(): Int {
        return 0
    }


}
