// Stand-in for a library marker interface.
package p

interface m_2
