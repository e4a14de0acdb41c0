// Stand-in for the JSON library's JsonIOException: gson's own.
package N0

typealias n_2 = com.google.gson.JsonIOException
