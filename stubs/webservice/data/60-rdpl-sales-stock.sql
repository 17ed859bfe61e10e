-- Stand-in web service: RDPL (MLM package) sales, branch stock and transfers (RdplSalesStockMethods).

-- packages a branch sells (BranchID NULL: every branch); PackageAmount is the package's points
CREATE TABLE mlm_package (
    ID INT AUTO_INCREMENT PRIMARY KEY,
    PackageName VARCHAR(100) NOT NULL,
    PackageAmount INT NOT NULL,
    BranchID INT REFERENCES branch(ID)
);
INSERT INTO mlm_package (ID, PackageName, PackageAmount, BranchID) VALUES
    (1, 'Starter Kit', 100, NULL), (2, 'Wellness Kit', 250, NULL), (3, 'Nashik Family Kit', 180, 2);
ALTER TABLE mlm_package ALTER COLUMN ID RESTART WITH 100;

-- the products of one kit of a package, at the package's rate
CREATE TABLE mlm_package_item (
    PackageID INT NOT NULL REFERENCES mlm_package(ID),
    ProductID INT NOT NULL REFERENCES product(ID),
    Qty INT NOT NULL,
    Rate INT NOT NULL
);
INSERT INTO mlm_package_item VALUES (1, 1, 2, 300), (1, 3, 1, 150), (2, 2, 2, 500), (2, 4, 4, 50), (3, 1, 1, 320), (3, 4, 2, 55);

-- RDPL sales: Kit is the number of kits sold, PackagePoints the package's points times the kits
CREATE TABLE mlm_sale (
    ID INT AUTO_INCREMENT PRIMARY KEY,
    SaleDate DATE NOT NULL,
    Customer VARCHAR(100) NOT NULL,
    Address VARCHAR(200) NOT NULL,
    Contact VARCHAR(15) NOT NULL,
    UserID INT,
    BranchID INT NOT NULL REFERENCES branch(ID),
    PackageID INT REFERENCES mlm_package(ID),
    PackageName VARCHAR(100) NOT NULL,
    Kit INT NOT NULL,
    PackagePoints INT NOT NULL,
    TotalCost INT NOT NULL
);
INSERT INTO mlm_sale (ID, SaleDate, Customer, Address, Contact, UserID, BranchID, PackageID, PackageName, Kit, PackagePoints, TotalCost) VALUES
    (1, DATEADD('DAY', -6, CURRENT_DATE), 'Ganesh Bhosale', 'Kasba Peth, Pune', '9890200001', 1, 1, 1, 'Starter Kit', 1, 100, 750),
    (2, DATEADD('DAY', -3, CURRENT_DATE), 'Hema Jadhav', 'Warje, Pune', '9890200002', 1, 1, 2, 'Wellness Kit', 2, 500, 2400),
    (3, DATEADD('DAY', -1, CURRENT_DATE), 'Ishwar Pande', 'Nashik Road', '9890200003', 4, 2, 3, 'Nashik Family Kit', 1, 180, 430);
ALTER TABLE mlm_sale ALTER COLUMN ID RESTART WITH 100;

-- the rows the app posts after a sale (addMLMSaleDetail)
CREATE TABLE mlm_sale_detail (
    ID INT AUTO_INCREMENT PRIMARY KEY,
    MLMSaleID INT NOT NULL REFERENCES mlm_sale(ID),
    ProductID INT NOT NULL REFERENCES product(ID),
    Qty INT NOT NULL,
    Rate INT NOT NULL,
    UserID INT,
    BranchID INT
);

-- stock the head office distributed to a branch
CREATE TABLE distributed_stock (
    ID INT AUTO_INCREMENT PRIMARY KEY,
    ProductID INT NOT NULL REFERENCES product(ID),
    BranchID INT NOT NULL REFERENCES branch(ID),
    DistDate DATE NOT NULL,
    Stock INT NOT NULL
);
INSERT INTO distributed_stock (ProductID, BranchID, DistDate, Stock) VALUES
    (1, 1, DATEADD('DAY', -40, CURRENT_DATE), 100), (2, 1, DATEADD('DAY', -40, CURRENT_DATE), 60),
    (3, 1, DATEADD('DAY', -20, CURRENT_DATE), 80), (4, 1, DATEADD('DAY', -20, CURRENT_DATE), 200),
    (1, 2, DATEADD('DAY', -30, CURRENT_DATE), 50), (2, 2, DATEADD('DAY', -30, CURRENT_DATE), 40), (4, 2, DATEADD('DAY', -30, CURRENT_DATE), 100);

-- product transfers between branches; Status 1 Allowed (moves stock), 2 NotAllowed (a request not allowed yet)
CREATE TABLE product_transfer (
    ID INT AUTO_INCREMENT PRIMARY KEY,
    TransferDate DATE NOT NULL,
    ProductID INT NOT NULL REFERENCES product(ID),
    Quantity INT NOT NULL,
    FromBranchID INT NOT NULL REFERENCES branch(ID),
    ToBranchID INT NOT NULL REFERENCES branch(ID),
    Remark VARCHAR(200) NOT NULL,
    Status INT NOT NULL
);
INSERT INTO product_transfer (TransferDate, ProductID, Quantity, FromBranchID, ToBranchID, Remark, Status) VALUES
    (DATEADD('DAY', -15, CURRENT_DATE), 3, 10, 1, 2, 'Herbal tea for Nashik launch', 1),
    (DATEADD('DAY', -8, CURRENT_DATE), 2, 5, 2, 1, 'Noni juice shortage', 1);

-- staff transfer requests; Status as for product transfers
CREATE TABLE staff_transfer (
    ID INT AUTO_INCREMENT PRIMARY KEY,
    TransferDate DATE NOT NULL,
    StaffID INT NOT NULL REFERENCES staff(ID),
    ExistingBranchID INT NOT NULL REFERENCES branch(ID),
    TransferBranchID INT NOT NULL REFERENCES branch(ID),
    Reason VARCHAR(200) NOT NULL,
    Status INT NOT NULL
);
INSERT INTO staff_transfer (TransferDate, StaffID, ExistingBranchID, TransferBranchID, Reason, Status) VALUES
    (DATEADD('DAY', -12, CURRENT_DATE), 3, 1, 3, 'Moving to Nagpur', 2);
