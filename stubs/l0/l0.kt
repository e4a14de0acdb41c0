// Stand-in for the plug-in engine's task queue token.
package l0

class f_2
