/*
 * Empty abstract AppCompatActivity base; it adds no members.
 */
package com.sybenix.android.activities;

import androidx.appcompat.app.AppCompatActivity;

public abstract class AbstractLPActivity extends AppCompatActivity {
}
