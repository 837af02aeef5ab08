/*
 * A stand-in for SQLCipher for Android's net.sqlcipher.Cursor, whose native library cannot load on
 * a JVM. It is android.database.Cursor under SQLCipher's name and adds nothing; the rows come from
 * a plain android.database.sqlite database that is not encrypted.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
