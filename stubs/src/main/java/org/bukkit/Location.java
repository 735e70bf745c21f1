package org.bukkit;

/**
 * Stand-in for the Bukkit API: a place in the world. The stand-in has no coordinates, since
 * nothing reads them.
 */
public final class Location {
}
