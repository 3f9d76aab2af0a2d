/*TODO
@name:		20261202100000_createTable_venta.sql
@release:	1.0
@date:		2026-12-01
@author:	dbsubversion
@summary:	Crea la tabla de ventas
@objects:	venta
@END*/
create table venta(id int not null primary key, idCliente int not null, total decimal(10,2));
--@Undo
/*
@name:		20261202100000_createTable_venta.sql
@release:	1.0
@date:		2026-12-01
@author:	dbsubversion
@summary:	Crea la tabla de ventas
@objects:	venta
@END*/
drop table venta;
