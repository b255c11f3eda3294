package com.bratanix.snmapapp.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Starts requests through a {@link RequestManager}; load returns a {@link GlideRequest} so that
 * the option methods chain with this app's types. No AppGlideModule is registered, so this wraps
 * the RequestManager that Glide.with gives, and requests follow that manager's lifecycle.
 */
public class GlideRequests {

  private final Glide glide;
  private final RequestManager requestManager;
  private final Context context;

  GlideRequests(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Context context) {
    this.glide = glide;
    this.requestManager = requestManager;
    this.context = context;
  }

  /**
   * Loads model (url String, File, Uri, resource id, ...) as a Drawable.
   */
  @NonNull
  @CheckResult
  public GlideRequest<Drawable> load(@Nullable Object model) {
    return new GlideRequest<>(glide, requestManager, Drawable.class, context).load(model);
  }
}
