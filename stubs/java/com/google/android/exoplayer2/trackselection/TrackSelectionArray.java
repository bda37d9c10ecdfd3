// Stand-in for ExoPlayer 2.4, which no registry reachable here serves: no decoding, no rendering.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
