-- The ES4A configuration table that es4edit reads and edits: one row per device.
CREATE TABLE es4cnfvtn
(
 es4cnfnodename text NOT NULL,          -- sub-station (syla): IP address or name
 es4cnfpicadr   integer NOT NULL,       -- PIC address of the device
 es4cnfvtn      integer,                -- VTN, 0..255
 es4cnffctnam   varchar(50),            -- function name
 es4cnfst       integer,                -- state, 2 = online
 es4cnfhwadr    text,                   -- hardware address, hex pairs
 es4cnftyp      integer,                -- device type code
 es4cnfconf     text,                   -- config, 14 characters an entry, up to 4 entries
 PRIMARY KEY ( es4cnfnodename, es4cnfpicadr )
);
