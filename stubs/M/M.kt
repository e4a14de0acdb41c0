// Stand-in for the preferences store library's update step.
package M

import kotlin.coroutines.Continuation

class c_2(
    private val transform: suspend (Any?) -> Any?,
    completion: Continuation<*>?
) : suspend (Any?) -> Any? {
    override suspend fun invoke(value: Any?): Any? = transform(value)
}
