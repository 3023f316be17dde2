package app.mediacache;

import androidx.recyclerview.widget.GridLayoutManager;

import lib.text.codec.Strings;

import g.a.b.e;

import kotlin.jvm.internal.Intrinsics;

public final class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
  public final PhotoGridView adapterOwner;
  
  public HeaderSpanSizeLookup(PhotoGridView owner) {
    adapterOwner = owner;
  }
  
  @Override
  public int getSpanSize(int position) {
    e adapter = adapterOwner.adapter;
    if (adapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
      throw null;
    } 
    return (adapter.k(position) != null) ? 3 : 1;
  }
}
