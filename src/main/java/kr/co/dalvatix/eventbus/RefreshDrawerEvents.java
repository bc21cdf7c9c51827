/*
 * Empty marker class with no fields, constructors or methods declared.
 */
package kr.co.dalvatix.eventbus;

public class RefreshDrawerEvents { }
