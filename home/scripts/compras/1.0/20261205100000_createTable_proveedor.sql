/*TODO
@name:		20261205100000_createTable_proveedor.sql
@release:	1.0
@date:		2026-12-01
@author:	dbsubversion
@summary:	Crea la tabla de proveedores
@objects:	proveedor
@END*/
create table proveedor(id int not null primary key, nombre varchar(100) not null);
--@Undo
/*
@name:		20261205100000_createTable_proveedor.sql
@release:	1.0
@date:		2026-12-01
@author:	dbsubversion
@summary:	Crea la tabla de proveedores
@objects:	proveedor
@END*/
drop table proveedor;
