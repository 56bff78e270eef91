/*
 * One shared public string table, indexed by id from AppDialog and from the game's text overlay.
 */
package com.garvitec.seabirds.social;

/**
 * The game's strings by id. The native engine fills them.
 */
public class binStringReader
{
	public static String[] m_strings;
}
