package com.prisario.music.widget;

/** The 2 x 1 player widget. */
public class Widget2x2 extends WidgetProvider {
}
