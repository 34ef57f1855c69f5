/*
 * Holds one public name string and has no behaviour.
 */
package com.zalnevan;

public class Child {
	public String name;
}
