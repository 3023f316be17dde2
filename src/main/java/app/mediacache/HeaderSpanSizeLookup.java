package app.mediacache;

import androidx.recyclerview.widget.GridLayoutManager;

import app.main.core.Strings;

import g.a.b.e;

import h.r.b.o;

public final class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
  public final PhotoGridView adapterOwner;
  
  public HeaderSpanSizeLookup(PhotoGridView owner) {
    adapterOwner = owner;
  }
  
  @Override
  public int getSpanSize(int position) {
    e adapter = adapterOwner.adapter;
    if (adapter == null) {
      o.OOO(Strings.decode(""));
      throw null;
    } 
    return (adapter.k(position) != null) ? 3 : 1;
  }
}
