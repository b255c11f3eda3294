package com.bratanix.snmapapp.common;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * The entry point like Glide's, returning {@link GlideRequests}.
 */
public final class GlideApp {

  private GlideApp() {
  }

  /**
   * Requests tied to the lifecycle of context (an Activity's or Fragment's when context is one, the
   * application's otherwise), as {@link Glide#with(Context)}.
   */
  @NonNull
  public static GlideRequests with(@NonNull Context context) {
    return new GlideRequests(Glide.get(context), Glide.with(context), context);
  }
}
