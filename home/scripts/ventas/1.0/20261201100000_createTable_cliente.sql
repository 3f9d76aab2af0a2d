/*TODO
@name:		20261201100000_createTable_cliente.sql
@release:	1.0
@date:		2026-12-01
@author:	dbsubversion
@summary:	Crea la tabla de clientes
@objects:	cliente
@END*/
create table cliente(id int not null primary key, nombre varchar(100) not null);
--@Undo
/*
@name:		20261201100000_createTable_cliente.sql
@release:	1.0
@date:		2026-12-01
@author:	dbsubversion
@summary:	Crea la tabla de clientes
@objects:	cliente
@END*/
drop table cliente;
