/*
 * Stand-in for Cricket Audio's driver settings (com.crickettechnology.audio.Config): the library
 * keeps the defaults, so it holds nothing.
 */
package com.crickettechnology.audio;

public class Config {
}
