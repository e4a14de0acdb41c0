// Stand-in for the task a play services call completes.
package M0

class e_2
