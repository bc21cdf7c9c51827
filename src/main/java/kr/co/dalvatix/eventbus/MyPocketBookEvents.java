/*
 * Empty marker class that carries no data, only its type.
 */
package kr.co.dalvatix.eventbus;

public class MyPocketBookEvents { }
