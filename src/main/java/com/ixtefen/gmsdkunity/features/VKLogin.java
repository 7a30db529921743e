/*
 * Empty class with no members, state or behavior.
 */
package com.ixtefen.gmsdkunity.features;

public class VKLogin {
}
