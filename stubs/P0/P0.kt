// Stand-in for the profile installer's diagnostics callback.
package P0

import java.io.Serializable

interface n_2 {
    fun d(code: Int, error: Serializable?)
    fun e()
}
