/* Stand-in for the Mintegral SDK: a frame of native ads (the stand-in never loads frames). */
package com.mintegral.msdk.out;

public class Frame {
}
