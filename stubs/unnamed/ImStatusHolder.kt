// Stands in for the IM SDK's login status: online while a local user is known.
package unnamed

class ImStatusHolder {
    fun isOnline(): Boolean = ImUserProvider.getInstance().localUser() != null

    companion object {
        private val instance = ImStatusHolder()

        @JvmStatic
        fun getInstance(): ImStatusHolder = instance
    }
}
