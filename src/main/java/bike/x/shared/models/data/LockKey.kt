/*
 * Wraps a key record. Construction requires its document ID.
 */
package bike.x.shared.models.data

public class LockKey(public val data: LockKeyData) {
    public val uid: String = data.documentID!!
    public val sequence: Int = data.sequence
    /**
     * Splits the eKey at each dash, so "ab-cd" gives ["ab","cd"].
     */
    public val eKeyChunkList: List<String> = data.eKey.split("-")
    public val passKeyList: List<String> = data.passKeys
    /**
     * Only an explicit true counts as active.
     */
    private val isActive: Boolean = data.active == true

    override fun toString(): String = "${super.toString()} (uid: $uid isActive: $isActive sequence: $sequence)"
}
