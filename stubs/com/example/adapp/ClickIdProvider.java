/*
 * Stand-in for an ad app's click id provider (another app, not rebuilt here): insert keeps a
 * row (clickid, packagename), query returns the rows of the selection argument's package.
 */
package com.example.adapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class ClickIdProvider extends ContentProvider {

  private final List<String[]> rows = new ArrayList<>();

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public synchronized Uri insert(Uri uri, ContentValues values) {
    rows.add(new String[]{values.getAsString("clickid"), values.getAsString("packagename")});
    return uri;
  }

  @Override
  public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    MatrixCursor cursor = new MatrixCursor(new String[]{"clickid", "packagename"});
    for (String[] row : rows) {
      if (row[1].equals(selectionArgs[0])) {
        cursor.addRow(row);
      }
    }
    return cursor;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }
}
