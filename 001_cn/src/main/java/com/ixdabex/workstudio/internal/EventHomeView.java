/*
 * Empty class with no fields, so only its type carries meaning.
 */
package com.ixdabex.workstudio.internal;

public class EventHomeView {
}
