-- Schema and data of the web service stand-in, loaded into a fresh database at each start.
create table version_table(version text, message text);
insert into version_table values('1.0', 'Please update Survey App to version 2.0.');
create table user_table(user_id integer, user_name text, password text);
insert into user_table values(1, 'ana', 'pass1');
insert into user_table values(2, 'ben', 'pass2');
insert into user_table values(3, 'cho', 'pass3');
create table sms_log(id integer primary key autoincrement, str text);
