/*
 * Empty base class that InviteData and LiQuanData extend; it adds no fields or methods of its own.
 */
package com.jalrovex.data;

public class BaseData
{

}
