/*
 * Names four XML entries, for backup, data extraction, file paths and network security, as static
 * int fields.
 */
package com.fenlalin.online.nhsonline;

public final class R$xml {
    public static int backup_rules = 2131951616;
    public static int data_extraction_rules = 2131951617;
    public static int file_paths = 2131951618;
    public static int network_security_config = 2131951620;
}
